package com.elmelia.second;

import static org.junit.Assert.assertEquals;

import com.elmelia.AppTestRunner;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.mail.pop3.POP3Folder;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** J7 (POP3): the server's UID list, read at sync, finds each message's number by its UID. */
@RunWith(AppTestRunner.class)
public class Pop3UidListTest {
	private GreenMail server;

	@Before
	public void start() throws Exception {
		server = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3));
		server.start();
		GreenMailUser ann = server.setUser("ann@example.test", "ann@example.test", "secret");
		for (int i = 1; i <= 3; i++) {
			MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
			m.setFrom("bob@example.test");
			m.setRecipients(Message.RecipientType.TO, "ann@example.test");
			m.setSubject("m" + i);
			m.setText("body " + i);
			ann.deliver(m);
		}
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void uidsMapToMessageNumbers() throws Exception {
		Properties p = new Properties();
		p.put("mail.pop3.host", "127.0.0.1");
		p.put("mail.pop3.port", "" + server.getPop3().getPort());
		Store store = Session.getInstance(p).getStore("pop3");
		store.connect("ann@example.test", "secret");
		POP3Folder inbox = (POP3Folder) store.getFolder("INBOX");
		inbox.open(Folder.READ_ONLY);
		try {
			PopUidList list = new PopUidList();
			list.setUids(PopUidList.readUids(inbox));
			for (int n = 1; n <= 3; n++) {
				assertEquals(n, list.indexOfUid(inbox.getUID(inbox.getMessage(n))));
			}
			assertEquals(-1, list.indexOfUid("no-such-uid"));
		} finally {
			inbox.close(false);
			store.close();
		}
	}
}

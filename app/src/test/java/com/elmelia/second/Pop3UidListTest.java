package com.elmelia.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messageslist.MessagesHostActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

/**
 * POP3: the server's UID list, read at sync, finds each message's number by its UID; an opened
 * body is kept over a restart; the list's "Load more" brings the older messages.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class Pop3UidListTest {
	private GreenMail server;
	private GreenMailUser ann;

	@Before
	public void start() throws Exception {
		server = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3),
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3S), new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS) });
		server.start();
		ann = server.setUser("ann@example.test", "ann@example.test", "secret");
		deliver(1, 3);
	}

	/** Messages m<from> to m<to>, "body <n>" each, in ann's inbox. */
	private void deliver(int from, int to) throws Exception {
		for (int i = from; i <= to; i++) {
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
		AccountSteps.stopServer(server);
	}

	/** ann's POP3 account added through the setup screens: the start then opens its inbox. */
	private void addAccount() throws Exception {
		AccountSteps.next(AccountSteps.manualSetup(R.id.pop3_button, server.getPop3s().getPort(), server.getSmtps().getPort()));
	}

	/** A body opened once shows again after the app's restart while the server is down. */
	@Test
	public void anOpenedBodyShowsAfterARestartWithTheServerDown() throws Exception {
		addAccount();
		MessageSteps.openBody(MessageSteps.syncedInbox(), "m2", "body 2");
		server.stop();
		AccountSteps.restartApplication();
		MessageSteps.openBody(AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class), "m2", "body 2");
	}

	/** Seven messages on the server: the first download lists the newest five, the list's "Load more" the two older ones. */
	@Test
	public void loadMoreBringsTheOlderMessages() throws Exception {
		deliver(4, 7);
		addAccount();
		ListView list = (ListView) MessageSteps.syncedInbox().findViewById(android.R.id.list);
		MessageSteps.waitFor("five listed", () -> rows(list).contains("|m3|") && rows(list).contains("Load more"));
		assertFalse(rows(list).contains("|m2|"));
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.clickable).performClick();
		MessageSteps.waitFor("the older ones listed", () -> rows(list).contains("|m2|") && rows(list).contains("|m1|"));
	}

	/** The texts of the list's rows. */
	private static String rows(ListView list) {
		StringBuilder all = new StringBuilder("|");
		for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
			all.append(MessageSteps.texts(list.getAdapter().getView(row, null, list)));
		}
		return all.toString();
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

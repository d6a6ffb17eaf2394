package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.Callable;

import javax.mail.Flags;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J12: the inbox's rows on GreenMail: open, mark, delete, move, select, swipe, sort, load more. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class MessagesListTest {
	private GreenMail server;

	@Before
	public void startServer() throws Exception {
		server = AccountSteps.startServer();
		AccountSteps.addAccount(server);
		for (String subject : new String[] {"First note", "Second note", "Third note"}) {
			GreenMailUtil.sendTextEmail(ListSteps.ANN, "bob@example.test", subject, subject + " body", server.getSmtp().getServerSetup());
		}
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	/** The flags GreenMail holds for the inbox message of the subject. */
	private Flags flagsOf(String subject) throws Exception {
		MailFolder inbox = server.getManagers().getImapHostManager().getInbox(server.getManagers().getUserManager().getUser(ListSteps.ANN));
		for (StoredMessage message : inbox.getMessages()) {
			if (subject.equals(message.getMimeMessage().getSubject())) {
				return message.getFlags();
			}
		}
		return null;
	}

	/** A row opens its message beside the list (the host's details pane) and the server marks it seen. */
	@Test
	public void rowOpensItsMessage() throws Exception {
		final MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		ListView list = ListSteps.list(inbox);
		assertFalse(flagsOf("Third note").contains(Flags.Flag.SEEN));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ListSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return ListSteps.texts(inbox.findViewById(R.id.details)).contains("|Third note|")
						&& flagsOf("Third note").contains(Flags.Flag.SEEN);
			}
		});
		assertTrue(ListSteps.texts(inbox.findViewById(R.id.details)).contains("|bob@example.test|"));
		assertFalse(flagsOf("Second note").contains(Flags.Flag.SEEN));
	}
}

package com.elmelia.second;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elmelia.AppTestRunner;
import com.elmelia.MessageAction2;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.checks.FolderNames;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.newmail.NotificationIdCache;
import com.elmelia.newmail.receiver.NotificationActivityReceiver;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.imap.ImapSession;
import com.elmelia.sync.ProgressReporter;
import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.mail.Flags;
import javax.mail.MessagingException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * New mail: the account's inbox sync task, run as AccountSync runs it (AccountSync itself stands
 * behind the licence check), fetches the messages that arrived on the server, and the app raises
 * the new-mail notification for them, a row a message with the message's actions (the user's
 * notification actions; their settings screen stands nowhere). Each action, fired as the system
 * fires it, does its work on the server (read, flag, archive, delete) or opens the reply; a tap
 * opens the inbox, and the inbox seen takes the notification away.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NewMailSyncTest {
	private static final String ANN = "ann@example.test";
	private GreenMail server;

	@Before
	public void startServer() throws Exception {
		server = AccountSteps.startServer();
		AccountSteps.addAccount(server);
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600 && !condition.call(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.call());
	}

	private StoredMessage onServer(String folder, String subject) throws Exception {
		GreenMailUser ann = server.getManagers().getUserManager().getUser(ANN);
		MailFolder mailbox = server.getManagers().getImapHostManager().getFolder(ann, folder);
		for (StoredMessage message : mailbox.getMessages()) {
			if (subject.equals(message.getMimeMessage().getSubject())) {
				return message;
			}
		}
		return null;
	}

	/**
	 * The action of the message's notification as it stands now (a notification's actions follow
	 * its rows), fired as the system fires it.
	 */
	private static void act(NotificationManager manager, String subject, int action) throws Exception {
		waitFor(() -> shown(manager, subject) != null);
		assertEquals(5, shown(manager, subject).actions.length);
		shown(manager, subject).actions[action].actionIntent.send();
	}

	/**
	 * The message's notification with its actions; null once its row is gone and the others are drawn
	 * again (their actions, named by their row's place, then stand for their own messages).
	 */
	private static Notification shown(NotificationManager manager, String subject) {
		Notification shown = null;
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			if (subject.equals(String.valueOf(shadowOf(n).getContentText())) && n.actions != null) {
				shown = n;
			}
		}
		return shown;
	}

	@Test
	public void syncNotifiesTheNewMessagesWhoseActionsWorkOnTheServer() throws Exception {
		Preferences preferences = Preferences.load();
		preferences.notificationActions = Arrays.asList(MessageAction2.MarkAsRead, MessageAction2.Flag, MessageAction2.Archive,
				MessageAction2.DeleteDeviceAndServer, MessageAction2.Reply);
		preferences.save();
		// the account's archive folder, as its settings' chooser saves it
		ImapHostManager mailboxes = server.getManagers().getImapHostManager();
		mailboxes.createMailbox(server.getManagers().getUserManager().getUser(ANN), "Archive");
		AccountPreferences account = AccountPreferences.load(ANN);
		account.archiveFolder = "Archive";
		account.archiveName = "Archive";
		account.save();
		for (String subject : new String[]{"Lunch", "Budget", "Offsite", "Spam", "Party"}) {
			GreenMailUtil.sendTextEmail(ANN, "bob@example.test", subject, "Hi", server.getSmtp().getServerSetup());
		}

		String folder = FolderNames.ROOT_FOLDER_ID;
		ImapSession session = (ImapSession) ServiceLocator.get(SessionRegistry.class).getSession(ANN);
		for (int i = 0; i < 600 && session == null; i++) {
			Thread.sleep(100);
			session = (ImapSession) ServiceLocator.get(SessionRegistry.class).getSession(ANN);
		}
		// While the app is still settling the account's connection a pooled folder may be closed
		// under the sync: like AccountSync, which records such a failure, the next sync goes on.
		OfflineMessageStore stored = ServiceLocator.get(OfflineMessageStore.class);
		for (int i = 0; i < 5 && stored.getPageForFolder(ANN, folder, 0, 10).size() < 5; i++) {
			FolderSyncTask syncer = new FolderSyncTask(ANN, session.getFolderCache());
			syncer.prepare(folder);
			try {
				syncer.execute(folder, new ProgressReporter(ANN, folder));
			} catch (IllegalStateException | MessagingException e) {
				Thread.sleep(500);
			} finally {
				syncer.finish();
			}
		}

		// a notification a message (grouped under one), each with the actions
		NotificationManager manager = (NotificationManager) ServiceLocator.get(Context.class).getSystemService(Context.NOTIFICATION_SERVICE);
		act(manager, "Lunch", 0);
		waitFor(() -> onServer("INBOX", "Lunch").getFlags().contains(Flags.Flag.SEEN) && shown(manager, "Lunch") == null);
		act(manager, "Budget", 1);
		waitFor(() -> onServer("INBOX", "Budget").getFlags().contains(Flags.Flag.FLAGGED) && shown(manager, "Budget") == null);
		act(manager, "Offsite", 2);
		waitFor(() -> onServer("Archive", "Offsite") != null && onServer("INBOX", "Offsite") == null && shown(manager, "Offsite") == null);
		act(manager, "Spam", 3);
		waitFor(() -> onServer("INBOX", "Spam") == null || onServer("INBOX", "Spam").getFlags().contains(Flags.Flag.DELETED));

		// the reply: handed to the app's screen receiver, which opens the reply to the message
		Application app = RuntimeEnvironment.getApplication();
		act(manager, "Party", 4);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent relayed = shadowOf(app).getNextStartedActivity();
		assertEquals(NotificationActivityReceiver.class.getName(), relayed.getComponent().getClassName());
		NotificationActivityReceiver receiver = Robolectric.buildActivity(NotificationActivityReceiver.class, relayed).setup().get();
		Intent reply = shadowOf(receiver).getNextStartedActivity();
		assertEquals(MessageComposeActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("Party", reply.getStringExtra("Subject"));
		assertEquals("bob@example.test", reply.getStringArrayExtra("From")[0]);

		// The next message's notification: a tap opens the account's inbox, and the inbox seen
		// takes the notification away.
		GreenMailUtil.sendTextEmail(ANN, "bob@example.test", "Tea", "Hi", server.getSmtp().getServerSetup());
		FolderSyncTask syncer = new FolderSyncTask(ANN, session.getFolderCache());
		syncer.prepare(folder);
		try {
			syncer.execute(folder, new ProgressReporter(ANN, folder));
		} finally {
			syncer.finish();
		}
		int inbox = ServiceLocator.get(NotificationIdCache.class).getId(ANN, folder);
		waitFor(() -> shadowOf(manager).getNotification(inbox) != null
				&& String.valueOf(shadowOf(shadowOf(manager).getNotification(inbox)).getContentTitle()).startsWith("1 "));
		Intent tapped = shadowOf(shadowOf(manager).getNotification(inbox).contentIntent).getSavedIntent();
		assertEquals(MessagesHostActivity.class.getName(), tapped.getComponent().getClassName());
		assertEquals(ANN, tapped.getStringExtra("Email"));
		assertEquals(folder, tapped.getStringExtra("Path"));
		Robolectric.buildActivity(MessagesHostActivity.class, tapped).setup();
		waitFor(() -> shadowOf(manager).getNotification(inbox) == null);
	}
}

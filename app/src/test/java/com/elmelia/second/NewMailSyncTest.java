package com.elmelia.second;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elmelia.AppTestRunner;
import com.elmelia.activity.NotificationActivity;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.checks.FolderNames;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.second.imap.ImapSession;
import com.elmelia.sync.ProgressReporter;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import javax.mail.MessagingException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7 new mail: the account's inbox sync task, run as AccountSync runs it (AccountSync itself stands
 * behind the licence check), fetches a message that arrived on the server, and the app raises the
 * new-mail notification for it, which opens the account's inbox.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NewMailSyncTest {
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

	@Test
	public void syncFetchesTheNewMessageAndNotifies() throws Exception {
		GreenMailUtil.sendTextEmail("ann@example.test", "bob@example.test", "Lunch", "Noon?", server.getSmtp().getServerSetup());

		String account = "ann@example.test";
		String folder = FolderNames.ROOT_FOLDER_ID;
		ImapSession session = (ImapSession) ServiceLocator.get(SessionRegistry.class).getSession(account);
		for (int i = 0; i < 600 && session == null; i++) {
			Thread.sleep(100);
			session = (ImapSession) ServiceLocator.get(SessionRegistry.class).getSession(account);
		}
		// While the app is still settling the account's connection a pooled folder may be closed
		// under the sync: like AccountSync, which records such a failure, the next sync goes on.
		OfflineMessageStore stored = ServiceLocator.get(OfflineMessageStore.class);
		for (int i = 0; i < 5 && stored.getPageForFolder(account, folder, 0, 10).isEmpty(); i++) {
			FolderSyncTask syncer = new FolderSyncTask(account, session.getFolderCache());
			syncer.prepare(folder);
			try {
				syncer.execute(folder, new ProgressReporter(account, folder));
			} catch (IllegalStateException | MessagingException e) {
				Thread.sleep(500);
			} finally {
				syncer.finish();
			}
		}


		NotificationManager manager = (NotificationManager) ServiceLocator.get(Context.class).getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		for (int i = 0; i < 600 && shown.isEmpty(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			shown = shadowOf(manager).getAllNotifications();
		}
		assertEquals(1, shown.size());
		assertTrue(shadowOf(shown.get(0)).getContentText().toString(), shadowOf(shown.get(0)).getContentText().toString().contains("Lunch"));

		// Its action opens the account's inbox.
		Intent tapped = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		NotificationActivity target = Robolectric.buildActivity(NotificationActivity.class, tapped).setup().get();
		Intent opened = shadowOf(target).getNextStartedActivity();
		assertEquals(MessagesHostActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(account, opened.getStringExtra("Email"));
		assertEquals(folder, opened.getStringExtra("Path"));
	}
}

package com.elmelia.sync;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mailstore.FolderDatabase;
import com.elmelia.second.FolderSyncTask;
import com.elmelia.second.SessionRegistry;
import com.elmelia.second.imap.ImapSession;
import com.elmelia.tasks.background.BackgroundTask;
import com.elmelia.tasks.background.TaskQueues;
import com.icegreen.greenmail.user.GreenMailUser;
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

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The account's refresh on demand (what the inbox list's refresh of a server folder runs)
 * connects to the server and mirrors its folder tree into the app's folder store; the inbox's sync
 * brings the server's messages into the inbox list. That sync stands behind the licence check, so
 * it is run here as AccountSync runs it for an IMAP account, on the queue the account's checks run
 * on (as the refresh's own sync would).
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class SyncOnDemandTest {
	private static final String ANN = "ann@example.test";
	/** The inbox's folder id, as the account's sync asks for it. */
	private static final String INBOX = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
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
	public void refreshFetchesTheFoldersAndTheInboxShowsTheMessages() throws Exception {
		GreenMailUser ann = server.getManagers().getUserManager().getUser(ANN);
		server.getManagers().getImapHostManager().createMailbox(ann, "Projects");
		GreenMailUtil.sendTextEmail(ANN, "bob@example.test", "First note", "one", server.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail(ANN, "bob@example.test", "Second note", "two", server.getSmtp().getServerSetup());
		MessagesHostActivity inbox = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);

		final CountDownLatch refreshed = new CountDownLatch(1);
		AppHelper.refreshConnection(ANN, new Runnable() {
			@Override
			public void run() {
				refreshed.countDown();
			}
		});
		await(refreshed);
		FolderDatabase folders = ServiceLocator.get(FolderDatabase.class);
		for (int i = 0; i < 600 && !folders.listPaths(ANN).contains("Projects"); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(folders.listPaths(ANN).toString(), folders.listPaths(ANN).contains("Projects"));

		final CountDownLatch synced = new CountDownLatch(1);
		new BackgroundTask() {
			@Override
			protected void onRun() throws Exception {
				ImapSession session = (ImapSession) ServiceLocator.get(SessionRegistry.class).getSession(ANN);
				FolderSyncTask sync = new FolderSyncTask(ANN, session.getFolderCache());
				try {
					sync.prepare(INBOX);
					sync.execute(INBOX, new ProgressReporter(ANN, INBOX));
				} finally {
					sync.finish();
					synced.countDown();
				}
			}
		}.submit(TaskQueues.checkMailQueue);
		await(synced);

		ListView list = (ListView) inbox.findViewById(android.R.id.list);
		String rows = "";
		for (int i = 0; i < 600 && !(rows.contains("First note") && rows.contains("Second note")); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			rows = "";
			for (int row = 0; row < list.getAdapter().getCount(); row++) {
				rows += texts(list.getAdapter().getView(row, null, list));
			}
		}
		assertTrue(rows, rows.contains("First note") && rows.contains("Second note"));
		// The list can be pulled down to refresh: its pull-to-refresh layout has the list's height.
		View layout = inbox.findViewById(com.elmelia.R.id.ptr_layout);
		assertTrue(layout.getHeight() > 0);

		// A folder made on the server since: pulling the list down fetches it.
		server.getManagers().getImapHostManager().createMailbox(ann, "Later");
		long time = android.os.SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f;
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x, 10 + layout.getHeight() * 0.6f, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, 10 + layout.getHeight() * 0.6f, 0));
		for (int i = 0; i < 600 && !folders.listPaths(ANN).contains("Later"); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(folders.listPaths(ANN).toString(), folders.listPaths(ANN).contains("Later"));
	}

	private static void await(CountDownLatch latch) throws InterruptedException {
		for (int i = 0; i < 600 && latch.getCount() > 0; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(0, latch.getCount());
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}

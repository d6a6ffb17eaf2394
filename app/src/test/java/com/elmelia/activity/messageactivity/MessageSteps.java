package com.elmelia.activity.messageactivity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messagecompose.ComposeTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.helpers.AppHelper;
import com.elmelia.second.FolderDownloadTask;
import com.elmelia.second.FolderSyncTask;
import com.elmelia.second.FolderTask;
import com.elmelia.second.MailOperations;
import com.elmelia.second.Pop3Channel;
import com.elmelia.second.SessionRegistry;
import com.elmelia.second.imap.ImapSession;
import com.elmelia.sync.ProgressReporter;
import com.elmelia.tasks.background.BackgroundTask;
import com.elmelia.tasks.background.TaskQueues;
import com.jalnetor.commons.di.ServiceLocator;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps from the start to a message: the inbox opened, its messages synced from GreenMail
 * (as SyncOnDemandTest does: the account's refresh, then the folder's sync on the account checks'
 * queue) and a row clicked, which shows the message in the inbox's details pane.
 */
public final class MessageSteps {
	private static final String ANN = "ann@example.test";

	private MessageSteps() {
	}

	/** The start's inbox, with the server's messages synced into its list. */
	public static MessagesHostActivity syncedInbox() throws Exception {
		return syncedInbox(ANN);
	}

	/** The same for the start's account of that address. */
	public static MessagesHostActivity syncedInbox(String email) throws Exception {
		MessagesHostActivity inbox = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		// the release notes the inbox opens on a first start
		while (shadowOf(inbox).getNextStartedActivity() != null) {
		}
		final CountDownLatch refreshed = new CountDownLatch(1);
		AppHelper.refreshConnection(email, new Runnable() {
			@Override
			public void run() {
				refreshed.countDown();
			}
		});
		await(refreshed);
		syncFolder(email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		return inbox;
	}

	/** The folder's sync, as AccountSync runs it for an IMAP account (for a POP3 account: the inbox's download). */
	public static void syncFolder(final String folder) throws Exception {
		syncFolder(ANN, folder);
	}

	/** The same for the account of that address. */
	public static void syncFolder(final String email, final String folder) throws Exception {
		final CountDownLatch synced = new CountDownLatch(1);
		new BackgroundTask() {
			@Override
			protected void onRun() throws Exception {
				MailOperations session = ServiceLocator.get(SessionRegistry.class).getSession(email);
				FolderTask sync = session instanceof Pop3Channel ? new FolderDownloadTask(email, session)
						: new FolderSyncTask(email, ((ImapSession) session).getFolderCache());
				try {
					sync.prepare(folder);
					sync.execute(folder, new ProgressReporter(email, folder));
				} finally {
					sync.finish();
					synced.countDown();
				}
			}
		}.submit(TaskQueues.checkMailQueue);
		await(synced);
	}

	/** Clicks the list's row that shows the text, once the list shows it. */
	public static void clickRow(Activity screen, String text) throws InterruptedException {
		clickRow(screen.getWindow().getDecorView(), text);
	}

	/** The same in the list under the view (a fragment's). */
	public static void clickRow(View screen, String text) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		for (int i = 0; i < 600; i++) {
			for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
				View view = list.getAdapter().getView(row, null, list);
				if (texts(view).contains(text)) {
					list.performItemClick(view, row, list.getAdapter().getItemId(row));
					return;
				}
			}
			idle(1);
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Opens the row's message and waits for its headers and its page. */
	public static WebView openRow(MessagesHostActivity inbox, String text) throws Exception {
		clickRow(inbox, text);
		idle(2);
		View details = inbox.findViewById(com.elmelia.R.id.details);
		for (int i = 0; i < 300 && !texts(details).contains("@"); i++) {
			idle(1);
		}
		WebView body = find(details, WebView.class);
		shadowOf(body).getWebViewClient().onPageFinished(body, "about:blank");
		return body;
	}

	/** Opens the row's message and waits until its page shows the text. */
	public static void openBody(MessagesHostActivity inbox, String row, String text) throws Exception {
		WebView page = openRow(inbox, row);
		waitFor(row + " showing " + text, () -> shadowOf(page).getLastLoadDataWithBaseURL() != null
				&& shadowOf(page).getLastLoadDataWithBaseURL().data.contains(text));
	}

	public static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Up to two minutes, as ListSteps waits. */
	public static void await(CountDownLatch latch) throws InterruptedException {
		for (int i = 0; i < 1200 && latch.getCount() > 0; i++) {
			idle(1);
		}
		assertEquals(0, latch.getCount());
	}

	public static void waitFor(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1200 && !done.call(); i++) {
			idle(1);
		}
		assertTrue(what, done.call());
	}

	/** The host's menu item of the title picked, as a user picks it (the list's, or the shown message's). */
	public static void pick(Activity host, String title) {
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(host);
		host.onCreateOptionsMenu(menu);
		host.onOptionsItemSelected(item(menu, title));
		ShadowLooper.idleMainLooper();
	}

	/** The folders screen the screen opened for a pick: its "Projects" row picked and done. */
	public static void pickProjects(Activity screen) throws Exception {
		pickFolder(screen, "Projects");
	}

	/** The same with the row of the folder's name. */
	public static void pickFolder(Activity screen, final String name) throws Exception {
		pickFolder(screen, name, false);
	}

	/**
	 * The same on the folders screen as a device shows it (360x640): its path field, Done and the
	 * folder's row shown, the row tapped (the field then shows its name, readable) and Done tapped, by touch.
	 */
	public static void tapFolder(Activity screen, final String name) throws Exception {
		pickFolder(screen, name, true);
	}

	private static void pickFolder(Activity screen, final String name, boolean touch) throws Exception {
		org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
		com.elmelia.activity.folderslist.FoldersListActivity folders = Robolectric.buildActivity(com.elmelia.activity.folderslist.FoldersListActivity.class, chooser.intent).setup().get();
		final ListView rows = (ListView) folders.getSupportFragmentManager()
				.findFragmentById(1000 + com.elmelia.activity.folderslist.FolderListTab.Folders.ordinal()).getView().findViewById(android.R.id.list);
		final int[] projects = { -1 };
		java.util.concurrent.Callable<Boolean> listed = () -> {
			projects[0] = -1;
			for (int row = 0; row < rows.getAdapter().getCount(); row++)
				// the row's label, its unread count and notification star after it, if any
				if (("|" + texts(rows.getAdapter().getView(row, null, rows))).matches("(?is).*\\|" + java.util.regex.Pattern.quote(name) + "( \\(\\d+\\))?( \\*)?\\|.*"))
					projects[0] = row;
			return projects[0] >= 0;
		};
		waitFor(name + " listed", listed);
		if (touch) {
			TextView path = (TextView) folders.findViewById(com.elmelia.R.id.path);
			// The list may load again between finding the row and the tap: tapped again until the field shows the name.
			for (int tries = 0; tries == 0 || tries < 20 && !name.equals(path.getText().toString()); tries++) {
				waitFor(name + " listed", listed);
				rows.setSelection(projects[0]);
				com.elmelia.Screens.draw(rows);
				ShadowLooper.idleMainLooper();
				com.elmelia.Screens.draw(rows);
				com.elmelia.Screens.assertShown("the path field", path);
				com.elmelia.Screens.tap(rows.getChildAt(projects[0] - rows.getFirstVisiblePosition()));
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
			}
			assertEquals("picked", name, path.getText().toString());
			int behind = com.elmelia.Screens.colourAt(com.elmelia.Screens.draw(path), path, path.getWidth() - 4, path.getHeight() / 2);
			assertTrue(path.getText() + " reads", com.elmelia.Screens.contrast(android.support.v4.graphics.ColorUtils.compositeColors(path.getCurrentTextColor(), behind), behind) >= 4.5);
			com.elmelia.Screens.tap(folders.findViewById(com.elmelia.R.id.done));
		} else {
			rows.performItemClick(rows.getAdapter().getView(projects[0], null, rows), projects[0], projects[0]);
			folders.findViewById(com.elmelia.R.id.done).performClick();
		}
		shadowOf(screen).receiveResult(chooser.intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
	}

	/** The folders screen's Folders page, as a device shows it: the folder's Subfolders tapped, until its subfolder is listed. */
	public static void openSubfolders(final Activity folders, String name, String subfolder) throws Exception {
		final int page = 1000 + com.elmelia.activity.folderslist.FolderListTab.Folders.ordinal();
		waitFor(name + " listed", () -> ("|" + texts(folders.findViewById(page))).contains("|" + name + "|"));
		ListView rows = (ListView) folders.findViewById(page).findViewById(android.R.id.list);
		com.elmelia.Screens.draw(rows);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (texts(rows.getChildAt(i)).startsWith(name + "|"))
				com.elmelia.Screens.tap(rows.getChildAt(i).findViewById(com.elmelia.R.id.children_indicator_button));
		waitFor(subfolder + " listed", () -> texts(folders.findViewById(page)).contains(subfolder + "|"));
	}

	/** The subjects (each followed by |) of the messages in the GreenMail folder of ann's. */
	public static String subjectsIn(com.icegreen.greenmail.util.GreenMail server, String folder) throws Exception {
		return subjectsIn(server, ANN, folder);
	}

	/** The same in the folder of the user's. */
	public static String subjectsIn(com.icegreen.greenmail.util.GreenMail server, String user, String folder) throws Exception {
		StringBuilder subjects = new StringBuilder();
		for (com.icegreen.greenmail.store.StoredMessage message : server.getManagers().getImapHostManager()
				.getFolder(server.getManagers().getUserManager().getUser(user), folder).getMessages()) {
			subjects.append(message.getMimeMessage().getSubject()).append('|');
		}
		return subjects.toString();
	}

	/** The latest dialog's choice of the text picked (the account picker, the category picker). */
	public static void choose(String text) {
		ComposeTest.choose(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog(), text);
		ShadowLooper.idleMainLooper();
	}

	/** The menu's item (or a submenu's) of the title, as a user picks it. */
	public static android.view.MenuItem item(android.view.Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			android.view.MenuItem item = menu.getItem(i);
			if (title.equals(String.valueOf(item.getTitle()))) {
				return item;
			}
			if (item.hasSubMenu() && item(item.getSubMenu(), title) != null) {
				return item(item.getSubMenu(), title);
			}
		}
		return null;
	}

	public static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	public static String texts(View view) {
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

package com.elmelia.activity.messageslist;

import com.elmelia.activity.messageactivity.MessageSteps;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mailstore.FolderDatabase;
import com.elmelia.preferences.SettingsSteps;
import com.elmelia.second.FolderSyncTask;
import com.elmelia.second.SessionRegistry;
import com.elmelia.second.imap.ImapSession;
import com.elmelia.sync.ProgressReporter;
import com.elmelia.tasks.background.BackgroundTask;
import com.elmelia.tasks.background.TaskQueues;
import com.jalnetor.commons.di.ServiceLocator;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The steps of the messages list's tests: from the start to the account's inbox, the folder tree
 * refreshed and a folder's messages synced as the account's sync runs it (it stands behind the
 * licence check), then the rows read as the list shows them.
 */
final class ListSteps {
	static final String ANN = "ann@example.test";
	static final String INBOX = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";

	private ListSteps() {
	}

	/** The start opens the inbox; its folders are refreshed and its messages synced until the list shows the subjects. */
	static MessagesHostActivity openSyncedInbox(final String... subjects) throws Exception {
		MessagesHostActivity inbox = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		final CountDownLatch refreshed = new CountDownLatch(1);
		AppHelper.refreshConnection(ANN, new Runnable() {
			@Override
			public void run() {
				refreshed.countDown();
			}
		});
		await(refreshed);
		// a sync that failed runs again, as AccountSync's next run
		for (int attempt = 0; attempt < 3 && !shows(inbox, subjects); attempt++) {
			sync(INBOX);
			for (int i = 0; i < 400 && !shows(inbox, subjects); i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
		}
		assertTrue(shows(inbox, subjects));
		return inbox;
	}

	private static boolean shows(MessagesHostActivity inbox, String... subjects) {
		String shown = rows(list(inbox));
		for (String subject : subjects) {
			if (!shown.contains(subject)) {
				return false;
			}
		}
		return true;
	}

	/** The folder's sync, run as AccountSync runs it for an IMAP account, on the account checks' queue. */
	static void sync(final String folder) throws Exception {
		MessageSteps.syncFolder(folder);
	}

	static ListView list(MessagesHostActivity host) {
		return (ListView) host.findViewById(android.R.id.list);
	}

	/** The texts of each row, rows apart by a new line. */
	static String rows(ListView list) {
		StringBuilder all = new StringBuilder();
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			all.append(texts(list.getAdapter().getView(row, null, list))).append('\n');
		}
		return all.toString();
	}

	/** Up to two minutes: the account's first connection may wait out the app's reconnect countdown (20 s) on a busy machine. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1200 && !condition.call(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.call());
	}

	static void await(CountDownLatch latch) throws Exception {
		for (int i = 0; i < 1200 && latch.getCount() > 0; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(0, latch.getCount());
	}

	/**
	 * Closes the selection's action mode if one is open (its done button), long-presses the first
	 * row and checks the others' boxes; the action mode's menu.
	 */
	static android.view.Menu select(MessagesHostActivity host, int... rows) throws Exception {
		java.lang.reflect.Field mode = MessagesListFragment.class.getDeclaredField("actionMode");
		mode.setAccessible(true);
		Object fragment = host.getSupportFragmentManager().findFragmentById(com.elmelia.R.id.messages_list);
		if (mode.get(fragment) != null) {
			((android.support.v7.view.ActionMode) mode.get(fragment)).finish();
			ShadowLooper.idleMainLooper();
		}
		ListView list = list(host);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(rows[0], null, list), rows[0], rows[0]);
		ShadowLooper.idleMainLooper();
		for (int i = 1; i < rows.length; i++) {
			ItemTag tag = (ItemTag) com.elmelia.swipe.SwipeViews.getTag(list.getAdapter().getView(rows[i], null, list));
			((android.view.View) tag.holder.checkable).performClick();
		}
		ShadowLooper.idleMainLooper();
		return ((android.support.v7.view.ActionMode) mode.get(fragment)).getMenu();
	}

	/** The selection's action mode title (the count of checked rows). */
	static String selectionTitle(MessagesHostActivity host) throws Exception {
		return String.valueOf(actionMode(host).getTitle());
	}

	static android.support.v7.view.ActionMode actionMode(MessagesHostActivity host) throws Exception {
		java.lang.reflect.Field mode = MessagesListFragment.class.getDeclaredField("actionMode");
		mode.setAccessible(true);
		Object fragment = host.getSupportFragmentManager().findFragmentById(com.elmelia.R.id.messages_list);
		return (android.support.v7.view.ActionMode) mode.get(fragment);
	}

	/** The list's menu item of the title picked, as a user picks it in the inbox's menu. */
	static void pick(MessagesHostActivity inbox, String title) {
		MessageSteps.pick(inbox, title);
	}

	/** The image views under the view (the drawer's tab icons), in order. */
	static java.util.List<android.widget.ImageView> icons(View view, java.util.List<android.widget.ImageView> into) {
		if (view instanceof android.widget.ImageView) {
			into.add((android.widget.ImageView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				icons(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	static String texts(View view) {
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
	/**
	 * Sets "Group into conversation" in the global settings, reached from the start: the inbox's
	 * drawer, its "manage accounts" row, the account's menu ("Account settings"), there "Global
	 * settings" and its "Messages list" page. That inbox is closed after it.
	 */
	static void groupIntoConversations() throws Exception {
		org.robolectric.android.controller.ActivityController<MessagesHostActivity> inbox =
				SettingsSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		ListView drawer = (ListView) inbox.get().findViewById(com.elmelia.R.id.left_drawer_list);
		drawer.performItemClick(null, drawer.getAdapter().getCount() - 1, -1);
		com.elmelia.activity.ManageAccountsActivity accounts = AccountSteps.follow(inbox.get(), com.elmelia.activity.ManageAccountsActivity.class);
		accounts.getWindow().getDecorView().findViewById(com.elmelia.R.id.overflow_button).performClick();
		ListView menu = (ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, 0, 59);
		com.elmelia.preferences.AccountPreferencesActivity account = SettingsSteps.follow(accounts, com.elmelia.preferences.AccountPreferencesActivity.class).get();
		SettingsSteps.click(account, "global_settings");
		SettingsSteps.click(SettingsSteps.follow(account, com.elmelia.preferences.GlobalPreferencesActivity.class).get(), "messages_list_screen");
		ListView options = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		options.performItemClick(null, 2, 2); // "Group into conversation"
		inbox.pause().stop().destroy();
	}
}

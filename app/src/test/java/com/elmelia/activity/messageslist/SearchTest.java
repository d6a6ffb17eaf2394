package com.elmelia.activity.messageslist;

import android.app.SearchManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.SearchActivity;
import com.elmelia.activity.account.AccountSteps;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: the list's search on GreenMail, of the device's copies and on the server. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class SearchTest {
	private static final String[] SUBJECTS = {"Budget review", "Lunch plans", "Budget draft"};
	private GreenMail server;

	@Before
	public void startServer() throws Exception {
		server = AccountSteps.startServer();
		AccountSteps.addAccount(server);
		for (String subject : SUBJECTS) {
			GreenMailUtil.sendTextEmail(ListSteps.ANN, "bob@example.test", subject, subject + " body", server.getSmtp().getServerSetup());
		}
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	/** Waits until the list's rows show exactly the given subjects (of the three sent). */
	private static void waitForRows(final ListView list, final String... subjects) throws Exception {
		ListSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (list.getAdapter() == null) {
					return false;
				}
				String shown = ListSteps.rows(list);
				int count = 0;
				for (String subject : SUBJECTS) {
					count += shown.contains("|" + subject + "|") ? 1 : 0;
				}
				for (String subject : subjects) {
					if (!shown.contains("|" + subject + "|")) {
						return false;
					}
				}
				return count == subjects.length;
			}
		});
	}

	/** Types the query into the search box and submits it (the keyboard's enter). */
	private static EditText search(MessagesHostActivity host, String query) {
		EditText box = (EditText) host.findViewById(R.id.search_box);
		box.setText(query);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return box;
	}

	/**
	 * The search screen (the system's search hands it the query) opens the combined inbox's
	 * messages screen in search mode with the query, and closes.
	 */
	@Test
	public void searchScreenOpensTheCombinedInboxSearch() {
		Intent query = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "budget");
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, query).setup().get();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MessagesHostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("combined-inbox@", next.getStringExtra("Email"));
		assertTrue(next.getBooleanExtra("SearchMode", false));
		assertEquals("budget", next.getStringExtra("SearchPattern"));
		assertTrue(screen.isFinishing());
	}

	/**
	 * The list menu's search opens the search box over the inbox (a folder kept on the device); a
	 * query filters the messages read on the device: "budget" keeps two rows, "zebra" none.
	 */
	@Test
	public void searchFiltersTheMessagesOnTheDevice() throws Exception {
		final MessagesHostActivity inbox = ListSteps.openSyncedInbox(SUBJECTS);
		final ListView list = ListSteps.list(inbox);
		// each row opened once, so the device holds (and indexes) its text
		for (int row = 1; row <= SUBJECTS.length; row++) {
			final String subject = ListSteps.rows(list).split("\n")[row].split("\\|")[9];
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			ListSteps.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ListSteps.texts(inbox.findViewById(R.id.details)).contains("|" + subject + "|");
				}
			});
		}
		inbox.onBackPressed();
		inbox.onOptionsItemSelected(new RoboMenuItem(R.id.full_search_results));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.search_container).getVisibility());

		search(inbox, "budget");
		waitForRows(list, "Budget review", "Budget draft");
		search(inbox, "zebra");
		waitForRows(list);
	}

	/**
	 * The search box's online button opens the search screen, which asks the server (nothing was
	 * opened, so the device holds no text): "budget" finds two messages, "zebra" none.
	 */
	@Test
	public void onlineSearchAsksTheServer() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox(SUBJECTS);
		inbox.onOptionsItemSelected(new RoboMenuItem(R.id.full_search_results));
		search(inbox, "budget");
		inbox.findViewById(R.id.search_online_button).performClick();
		Intent next = shadowOf(inbox).getNextStartedActivity();
		assertTrue(next.getBooleanExtra("ForceOnlineMode", false));

		MessagesHostActivity results = Robolectric.buildActivity(MessagesHostActivity.class, next).setup().get();
		ListView list = ListSteps.list(results);
		waitForRows(list, "Budget review", "Budget draft");
		search(results, "zebra");
		waitForRows(list);
		assertEquals(View.VISIBLE, results.findViewById(R.id.nothing_was_found).getVisibility());
	}
}

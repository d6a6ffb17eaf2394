package com.elmelia.activity.messageslist;

import android.Manifest;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.activity.SearchActivity;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list's search on GreenMail, of the device's copies and on the server. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class SearchTest {
	private static final String[] SUBJECTS = {"Budget review", "Lunch plans", "Budget draft"};
	private GreenMail server;

	@Before
	public void startServer() throws Exception {
		// the device's storage, which the preload of new mail's content needs (MessagesPreloader)
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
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

	/** The query searched, and again each two seconds (up to two minutes) until the list shows exactly the subjects. */
	private static void searchUntilShown(MessagesHostActivity inbox, String query, String... subjects) throws Exception {
		for (int i = 0; i < 60; i++) {
			search(inbox, query);
			MessageSteps.idle(20);
			String shown = ListSteps.rows(ListSteps.list(inbox));
			int count = 0;
			for (String subject : SUBJECTS) {
				count += shown.contains("|" + subject + "|") ? 1 : 0;
			}
			if (count == subjects.length && java.util.Arrays.stream(subjects).allMatch(subject -> shown.contains("|" + subject + "|"))) {
				return;
			}
		}
		waitForRows(ListSteps.list(inbox), subjects);
	}

	/** Types the query into the search box and submits it (the keyboard's enter). */
	private static EditText search(MessagesHostActivity host, String query) {
		EditText box = (EditText) host.findViewById(R.id.search_box);
		box.setText(query);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return box;
	}

	/** The drawn list's row of the subject tapped: its message opens with its headers and body. */
	private static void tapRow(MessagesHostActivity host, String subject) throws Exception {
		ListView list = ListSteps.list(host);
		Screens.draw(list);
		String[] rows = ListSteps.rows(list).split("\n");
		int row = 0;
		while (!rows[row].contains("|" + subject + "|"))
			row++;
		Screens.tap(list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.subject));
		// the list clicks once the row's pressed look ends
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
		View details = host.findViewById(R.id.details);
		MessageSteps.waitFor(subject + " opened", () -> ListSteps.texts(details).contains("|" + subject + "|")
				&& ListSteps.texts(details).contains("|bob@example.test|"));
		android.webkit.WebView page = MessageSteps.find(details, android.webkit.WebView.class);
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		MessageSteps.waitFor(subject + " body", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null
				&& shadowOf(page).getLastLoadDataWithBaseURL().data.contains(subject + " body"));
	}

	/** Each row of the list opened once, so the device holds (and indexes) its text. */
	private static void openEachRow(final MessagesHostActivity inbox) throws Exception {
		final ListView list = ListSteps.list(inbox);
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
	}

	/**
	 * The search screen (the system's search hands it the query) opens the combined inbox's
	 * messages screen in search mode with the query, and closes; that screen lists the hits.
	 */
	@Test
	public void searchScreenOpensTheCombinedInboxSearch() throws Exception {
		openEachRow(ListSteps.openSyncedInbox(SUBJECTS));
		Intent query = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "budget");
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, query).setup().get();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MessagesHostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("combined-inbox@", next.getStringExtra("Email"));
		assertTrue(next.getBooleanExtra("SearchMode", false));
		assertEquals("budget", next.getStringExtra("SearchPattern"));
		assertTrue(screen.isFinishing());

		MessagesHostActivity results = Robolectric.buildActivity(MessagesHostActivity.class, next).setup().get();
		final ListView list = ListSteps.list(results);
		waitForRows(list, "Budget review", "Budget draft");
	}

	/**
	 * The drawer's combined-inbox row (first on the accounts tab) opens the combined inbox, which
	 * lists the account's messages.
	 */
	@Test
	public void drawerOpensTheCombinedInbox() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox(SUBJECTS);
		ListView drawer = (ListView) inbox.findViewById(R.id.left_drawer_list);
		assertEquals("combined-inbox@", ((com.elmelia.activity.home.AccountItem) drawer.getAdapter().getItem(0)).getEmail());
		drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, drawer.getAdapter().getItemId(0));
		MessagesHostActivity combined = AccountSteps.follow(inbox, MessagesHostActivity.class);
		assertFalse(combined.isFinishing());
		waitForRows(ListSteps.list(combined), SUBJECTS);
	}

	/**
	 * The list menu's search opens the search box over the inbox (a folder kept on the device); a
	 * query filters the messages read on the device: "budget" keeps two rows, "zebra" none (with
	 * "No messages were found"); Clear, or an emptied box, brings the folder's rows back. A found row,
	 * tapped on the drawn list, opens its message with its headers and body.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void searchFiltersTheMessagesOnTheDevice() throws Exception {
		final MessagesHostActivity inbox = ListSteps.openSyncedInbox(SUBJECTS);
		ListView list = ListSteps.list(inbox);
		openEachRow(inbox);
		ListSteps.pick(inbox, "Find");
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.search_container).getVisibility());

		search(inbox, "budget");
		waitForRows(list, "Budget review", "Budget draft");
		tapRow(inbox, "Budget review");
		inbox.findViewById(R.id.clear_search_box).performClick();
		waitForRows(list, SUBJECTS);
		search(inbox, "zebra");
		waitForRows(list);
		final TextView nothing = (TextView) inbox.findViewById(R.id.nothing_was_found);
		ListSteps.waitFor(() -> nothing.getVisibility() == View.VISIBLE);
		assertEquals("No messages were found", nothing.getText().toString());
		search(inbox, "");
		waitForRows(list, SUBJECTS);
	}

	/**
	 * A synced message is searched on the device once the list's Refresh (the check after the sync)
	 * has preloaded its content: its subject's "review" keeps one row, its body's "body" all three.
	 * The preload leaves them unread on the server.
	 */
	@Test
	public void searchFindsSyncedMessagesBySubjectAndBody() throws Exception {
		final MessagesHostActivity inbox = ListSteps.openSyncedInbox(SUBJECTS);
		ListSteps.pick(inbox, "Refresh");
		ListSteps.waitFor(() -> !ListSteps.texts(inbox.getWindow().getDecorView()).contains("Loading"));
		ListSteps.pick(inbox, "Find");
		// the preload stores (and indexes) the content a while after the sync: searched again until it is there
		searchUntilShown(inbox, "review", "Budget review");
		searchUntilShown(inbox, "body", SUBJECTS);
		for (com.icegreen.greenmail.store.StoredMessage message : server.getManagers().getImapHostManager()
				.getInbox(server.getManagers().getUserManager().getUser(ListSteps.ANN)).getMessages()) {
			assertFalse(message.getMimeMessage().getSubject(), message.getFlags().contains(javax.mail.Flags.Flag.SEEN));
		}
	}

	/**
	 * The search box's online button opens the search screen, which asks the server (nothing was
	 * opened, so the device holds no text): "budget" finds two messages, "zebra" none.
	 */
	@Test
	public void onlineSearchAsksTheServer() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox(SUBJECTS);
		ListSteps.pick(inbox, "Find");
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

	/** The device's contacts (the chooser lists them): two Smiths and one Jones. */
	public static class DeviceContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(projection);
			if (uri.getPath().equals("/data/emails")) {
				Object[][] people = {{1L, "ann@example.test", "Ann Smith"}, {2L, "carl@example.test", "Carl Jones"},
						{3L, "bob@example.test", "Bob Smith"}};
				java.util.List<String> columns = java.util.Arrays.asList("_id", "data1", "display_name");
				for (Object[] person : people) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < projection.length; i++) {
						int known = columns.indexOf(projection[i]);
						row[i] = known < 0 ? null : person[known];
					}
					rows.addRow(row);
				}
			}
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The chooser's rows, once exactly the given names show. */
	private static void waitForContacts(final ListView list, final String... names) throws Exception {
		ListSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String shown = ListSteps.rows(list);
				int count = 0;
				for (String name : new String[] {"Ann Smith", "Bob Smith", "Carl Jones"}) {
					count += shown.contains(name) ? 1 : 0;
				}
				for (String name : names) {
					if (!shown.contains(name)) {
						return false;
					}
				}
				return count == names.length;
			}
		});
	}

	/**
	 * Compose's pick-contacts button (shown while a recipient field has focus) opens the contacts
	 * chooser: its filter keeps the contacts that match ("smith" two, "zebra" none), and the picked
	 * one goes into the field.
	 */
	@Test
	public void contactsChooserFiltersAndPicks() throws Exception {
		Robolectric.buildContentProvider(DeviceContacts.class).create("com.android.contacts");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		MessagesHostActivity inbox = ListSteps.openSyncedInbox(SUBJECTS);
		inbox.findViewById(R.id.fab).performClick();
		MessageComposeActivity compose = AccountSteps.follow(inbox, MessageComposeActivity.class);
		compose.findViewById(R.id.to).findViewById(R.id.cc_bcc).performClick();
		EditText cc = (EditText) ((ViewGroup) compose.findViewById(R.id.cc_bcc_container)).getChildAt(0).findViewById(R.id.edit);
		cc.requestFocus();
		((ViewGroup) compose.findViewById(R.id.toolbar_left)).getChildAt(0).performClick();

		Dialog chooser = ShadowDialog.getLatestDialog();
		ListView contacts = (ListView) chooser.findViewById(android.R.id.list);
		waitForContacts(contacts, "Ann Smith", "Bob Smith", "Carl Jones");
		TextView filter = (TextView) chooser.findViewById(R.id.filter);
		filter.setText("zebra");
		waitForContacts(contacts);
		filter.setText("smith");
		waitForContacts(contacts, "Ann Smith", "Bob Smith");
		int bob = ListSteps.rows(contacts).split("\n")[0].contains("Bob Smith") ? 0 : 1;
		contacts.performItemClick(contacts.getAdapter().getView(bob, null, contacts), bob, contacts.getAdapter().getItemId(bob));
		chooser.onOptionsItemSelected(new RoboMenuItem(37));
		ShadowLooper.idleMainLooper();
		assertFalse(chooser.isShowing());
		assertTrue(cc.getText().toString(), cc.getText().toString().contains("bob@example.test"));
		assertFalse(cc.getText().toString().contains("ann@example.test"));
	}
}

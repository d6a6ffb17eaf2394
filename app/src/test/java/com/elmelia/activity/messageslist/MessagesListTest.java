package com.elmelia.activity.messageslist;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elmelia.ActionType;
import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.UiHelper;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.checks.FolderNames;
import com.elmelia.filter.SortOptions;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.SettingsSteps;
import com.elmelia.preferences.SwipeSettingsActivity;
import com.elmelia.tasks.ScheduledRefreshTask;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.mail.Flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The inbox's rows on GreenMail: open, mark, delete, move, select, swipe, sort, load more, snooze, print all. */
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

	/** A row tapped on the screen opens its message beside the list (the host's details pane) and the server marks it seen. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void rowOpensItsMessage() throws Exception {
		final MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		ListView list = ListSteps.list(inbox);
		assertFalse(flagsOf("Third note").contains(Flags.Flag.SEEN));
		Screens.draw(list);
		Screens.tap(list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.subject));
		idleFor(android.view.ViewConfiguration.getPressedStateDuration()); // the list clicks once the row's pressed look ends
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

	private void waitForFlag(final String subject, final Flags.Flag flag, final boolean set) throws Exception {
		ListSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return flagsOf(subject).contains(flag) == set;
			}
		});
	}

	/** The inbox's rows (subjects), once they show exactly the given ones. */
	private static void waitForRows(final MessagesHostActivity inbox, final String... subjects) throws Exception {
		ListSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String shown = ListSteps.rows(ListSteps.list(inbox));
				int count = 0;
				for (String subject : new String[] {"First note", "Second note", "Third note"}) {
					count += shown.split("\\|" + subject + "\\|", -1).length - 1;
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

	/**
	 * The selection's action mode (a long press, then a row's check box): its read and unread items
	 * (the mark-as-read and mark-as-unread icons) and its flag item (the set-flag icon) reach the
	 * server for the checked rows only.
	 */
	@Test
	public void selectedRowsAreMarkedOnTheServer() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		android.view.Menu selection = ListSteps.select(inbox, 1, 2);
		assertEquals("2", ListSteps.selectionTitle(inbox));
		selection.performIdentifierAction(MessageSteps.item(selection, "Mark read").getItemId(), 0);
		waitForFlag("Third note", Flags.Flag.SEEN, true);
		waitForFlag("Second note", Flags.Flag.SEEN, true);
		assertFalse(flagsOf("First note").contains(Flags.Flag.SEEN));

		selection = ListSteps.select(inbox, 1);
		selection.performIdentifierAction(MessageSteps.item(selection, "Mark unread").getItemId(), 0);
		waitForFlag("Third note", Flags.Flag.SEEN, false);
		selection = ListSteps.select(inbox, 3);
		selection.performIdentifierAction(MessageSteps.item(selection, "Flag").getItemId(), 0);
		waitForFlag("First note", Flags.Flag.FLAGGED, true);
		selection = ListSteps.select(inbox, 3);
		selection.performIdentifierAction(MessageSteps.item(selection, "Unflag").getItemId(), 0);
		waitForFlag("First note", Flags.Flag.FLAGGED, false);
		assertTrue(flagsOf("Second note").contains(Flags.Flag.SEEN));
		assertFalse(flagsOf("Second note").contains(Flags.Flag.FLAGGED));
	}

	/**
	 * The list menu's own Flag (like its Unflag and Mark unread) acts on all its rows when none is
	 * checked, on the server; the selection's Mark all checks every row.
	 */
	@Test
	public void listMenuFlagsAllRowsAndMarkAllChecksThem() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		ListSteps.pick(inbox, "Flag");
		for (String subject : new String[] {"First note", "Second note", "Third note"}) {
			waitForFlag(subject, Flags.Flag.FLAGGED, true);
		}

		android.view.Menu selection = ListSteps.select(inbox, 1);
		selection.performIdentifierAction(MessageSteps.item(selection, "Mark all").getItemId(), 0);
		ShadowLooper.idleMainLooper();
		assertEquals("3", ListSteps.selectionTitle(inbox));
	}

	/** The list menu's Labels (the category picker): the category picked is set on the inbox's rows on the device. */
	@Test
	public void labelsSetThePickedCategoryOnTheRows() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		ListSteps.pick(inbox, "Labels");
		MessageSteps.choose("Unclassified");
		ListSteps.waitFor(() -> {
			StringBuilder categories = new StringBuilder();
			try (android.database.Cursor rows = AppHelper.getDatabase().rawQuery("SELECT categoryId FROM offlineMailboxMessages")) {
				while (rows.moveToNext()) {
					categories.append(rows.getString(0)).append('|');
				}
			}
			return categories.toString().equals("-1|-1|-1|");
		});
	}

	/**
	 * The selection's Copy between accounts (another account and its folder picked): the message
	 * reaches that account's folder and stays in the inbox.
	 */
	@Test
	public void copiedRowReachesTheOtherAccountsFolder() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		AccountSteps.addAccount(server, "bob@example.test");
		server.getManagers().getImapHostManager().createMailbox(server.getManagers().getUserManager().getUser("bob@example.test"), "Projects");
		android.view.Menu selection = ListSteps.select(inbox, 1);
		selection.performIdentifierAction(MessageSteps.item(selection, "Copy between accounts").getItemId(), 0);
		MessageSteps.choose("bob@example.test");
		MessageSteps.pickProjects(inbox);
		ListSteps.waitFor(() -> MessageSteps.subjectsIn(server, "bob@example.test", "Projects").equals("Third note|"));
		// the move queue's pass that copied it is over
		com.jalnetor.commons.di.ServiceLocator.get(com.elmelia.offline.MoveCommandProcessor.class).runAndWait();
		assertFalse(flagsOf("Third note").contains(Flags.Flag.DELETED));
	}

	/**
	 * The list menu's Unflag picked right after its Flag reaches the server: once a later Mark read
	 * of the rows (replayed after both) is there, no row stays flagged.
	 */
	@Test
	public void unflagRightAfterFlagReachesTheServer() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		ListSteps.pick(inbox, "Flag");
		ListSteps.pick(inbox, "Unflag");
		android.view.Menu selection = ListSteps.select(inbox, 1, 2, 3);
		selection.performIdentifierAction(MessageSteps.item(selection, "Mark read").getItemId(), 0);
		for (String subject : new String[] {"First note", "Second note", "Third note"}) {
			waitForFlag(subject, Flags.Flag.SEEN, true);
		}
		for (String subject : new String[] {"First note", "Second note", "Third note"}) {
			waitForFlag(subject, Flags.Flag.FLAGGED, false);
		}
	}

	/** A subject sent as raw 8-bit text (no encoded words) reads in the charset of the message's plain text. */
	@Test
	public void rawEightBitSubjectReadsInTheTextsCharset() throws Exception {
		server.getManagers().getUserManager().getUser(ListSteps.ANN).deliver(GreenMailUtil.newMimeMessage(new java.io.ByteArrayInputStream((
				"From: bob@example.test\r\nTo: " + ListSteps.ANN + "\r\nSubject: Caf\u00e9 menu\r\nDate: Tue, 15 Dec 2026 12:00:00 +0000\r\n"
				+ "MIME-Version: 1.0\r\nContent-Type: text/plain; charset=utf-8\r\n\r\nSoup of the day\r\n").getBytes(StandardCharsets.UTF_8))));
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note", " menu|");
		String shown = ListSteps.rows(ListSteps.list(inbox));
		assertTrue(shown, shown.contains("|Caf\u00e9 menu|"));
	}

	/** The list menu's Hide (the filter dialog): a subject typed and OK leave the rows of that subject. */
	@Test
	public void hideLeavesTheRowsOfTheFilter() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		ListSteps.pick(inbox, "Hide");
		android.app.AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.TextView) filter.findViewById(R.id.subject)).setText("Second");
		filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForRows(inbox, "Second note");
	}

	/** The action mode's delete (device and server), confirmed: the message leaves the server and the list. */
	@Test
	public void deletedRowLeavesServerAndList() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		android.view.Menu selection = ListSteps.select(inbox, 2);
		assertTrue(MessageSteps.item(selection, "Delete").hasSubMenu());
		selection.performIdentifierAction(MessageSteps.item(selection, "Device and server").getItemId(), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForRows(inbox, "First note", "Third note");
		ListSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return flagsOf("Second note") == null;
			}
		});
		assertNotNull(flagsOf("Third note"));
	}

	/** The action mode's move (the move icon) picks a folder in the folders screen, tapped as a device shows it; the message moves there. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void movedRowGoesToThePickedFolder() throws Exception {
		GreenMailUser ann = server.getManagers().getUserManager().getUser(ListSteps.ANN);
		server.getManagers().getImapHostManager().createMailbox(ann, "Projects");
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		android.view.Menu selection = ListSteps.select(inbox, 1);
		selection.performIdentifierAction(MessageSteps.item(selection, "Move to folder").getItemId(), 0);
		MessageSteps.tapFolder(inbox, "Projects");

		waitForRows(inbox, "First note", "Second note");
		ListSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return flagsOf("Third note") == null;
			}
		});
		assertEquals("Third note", server.getManagers().getImapHostManager().getFolder(ann, "Projects")
				.getMessages().get(0).getMimeMessage().getSubject());
		// the drawer's recent tab, built at the start, lists the move's folder without a reopen
		java.util.List<android.widget.ImageView> tabs = ListSteps.icons(inbox.findViewById(R.id.left_drawer_tabs), new java.util.ArrayList<android.widget.ImageView>());
		tabs.get(com.elmelia.activity.home.DrawerTabs.RECENT_TAB).performClick();
		final ListView drawer = (ListView) inbox.findViewById(R.id.left_drawer_list);
		ListSteps.waitFor(() -> ListSteps.rows(drawer).contains("Projects|"));
	}

	/**
	 * The list menu's Refresh: its "Loading" ends though the licence check refuses the sync behind
	 * it, and a move made afterwards reaches the server.
	 */
	@Test
	public void refreshEndsAndALaterMoveReachesTheServer() throws Exception {
		GreenMailUser ann = server.getManagers().getUserManager().getUser(ListSteps.ANN);
		server.getManagers().getImapHostManager().createMailbox(ann, "Projects");
		final MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		ListSteps.pick(inbox, "Refresh");
		ListSteps.waitFor(() -> !ListSteps.texts(inbox.getWindow().getDecorView()).contains("Loading"));
		android.view.Menu selection = ListSteps.select(inbox, 1);
		selection.performIdentifierAction(MessageSteps.item(selection, "Move to folder").getItemId(), 0);
		MessageSteps.pickProjects(inbox);
		ListSteps.waitFor(() -> MessageSteps.subjectsIn(server, "Projects").equals("Third note|"));
	}

	/** The list menu's Select starts the selection (its action mode, nothing checked yet). */
	@Test
	public void selectStartsTheSelection() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		ListSteps.pick(inbox, "Select");
		assertEquals("0", ListSteps.selectionTitle(inbox));
	}

	/** Picks the sort dialog's choice at the position (the main menu's sort, 88). */
	private static void sortBy(MessagesHostActivity inbox, int position) {
		inbox.onOptionsItemSelected(new RoboMenuItem(88));
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
	}

	/** The sort stored for the inbox, once it is the column in the direction (the sort watcher stores it on its own time). */
	private static void waitForSort(final int column, final boolean primary) throws Exception {
		ListSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				SortOptions stored = AppHelper.getAdUnit(ListSteps.ANN, ListSteps.INBOX, false);
				return stored != null && stored.column == column && stored.isPrimaryMode == primary;
			}
		});
	}

	/**
	 * The sort dialog's choice is stored for the folder; picking the same column again flips its
	 * direction, another column keeps the direction it comes with.
	 */
	@Test
	public void sortChoiceIsStoredAndFlipsOnSecondPick() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		boolean direction = new SortOptions().isPrimaryMode;
		sortBy(inbox, 2); // by sender
		waitForSort(6, direction);
		sortBy(inbox, 2);
		waitForSort(6, !direction);
		sortBy(inbox, 1); // by subject
		waitForSort(2, direction);
	}
	/** The rows, once they show the subjects in this order. */
	private static void waitForOrder(final MessagesHostActivity inbox, final String... subjects) throws Exception {
		ListSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String shown = ListSteps.rows(ListSteps.list(inbox));
				int at = -1;
				for (String subject : subjects) {
					int next = shown.indexOf("|" + subject + "|");
					if (next <= at) {
						return false;
					}
					at = next;
				}
				return true;
			}
		});
	}

	/**
	 * The sort dialog's choice reorders the rows: its third choice stores column 6, the sender
	 * (ascending, ties newest first); the same choice again turns the direction.
	 */
	@Test
	public void rowsReorderBySortChoice() throws Exception {
		GreenMailUtil.sendTextEmail(ListSteps.ANN, "eve@example.test", "Another note", "Another note body", server.getSmtp().getServerSetup());
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("Another note", "First note", "Second note", "Third note");
		waitForOrder(inbox, "Another note", "Third note", "Second note", "First note");
		sortBy(inbox, 2);
		waitForOrder(inbox, "Third note", "Second note", "First note", "Another note");
		sortBy(inbox, 2);
		waitForOrder(inbox, "Another note", "Third note", "Second note", "First note");
	}

	/**
	 * The main menu's Sort (the drawer opened by the home button) names what each choice sorts
	 * by, in the codes' order; its "Subject" orders the rows A-Z by subject, its "Sender" and
	 * "Recipient" by the addresses (ada@ before bob@, ann@ before zed@).
	 */
	@Test
	public void sortChoicesNameWhatTheySortBy() throws Exception {
		server.getManagers().getUserManager().getUser(ListSteps.ANN).deliver(GreenMailUtil.createTextEmail("zed@example.test", "ada@example.test", "Another note", "Another note body", server.getSmtp().getServerSetup()));
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("Another note", "First note", "Second note", "Third note");
		inbox.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40; i++) { // the drawer's slide, drawn frame by frame
			inbox.getWindow().getDecorView().draw(canvas);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
		ListSteps.pick(inbox, "Sort");
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			words.append(choices.getAdapter().getItem(i)).append('|');
		}
		assertEquals("Date|Subject|Sender|Recipient|Flag|Read/unread|Attachments|", words.toString());
		MessageSteps.choose("Subject");
		waitForOrder(inbox, "Another note", "First note", "Second note", "Third note");
		ListSteps.pick(inbox, "Sort");
		MessageSteps.choose("Sender");
		waitForOrder(inbox, "Another note", "Third note", "Second note", "First note");
		ListSteps.pick(inbox, "Sort");
		MessageSteps.choose("Recipient");
		waitForOrder(inbox, "Third note", "Second note", "First note", "Another note");
	}

	/**
	 * With "Group into conversation" set in the global settings, the inbox opened from the start
	 * groups a reply with the message it answers: one row for the two, counted "(2)".
	 */
	@Test
	public void conversationGroupsReplyWithItsMessage() throws Exception {
		javax.mail.internet.MimeMessage reply = GreenMailUtil.createTextEmail(ListSteps.ANN, "bob@example.test", "Re: First note", "A reply", server.getSmtp().getServerSetup());
		MailFolder inbox = server.getManagers().getImapHostManager().getInbox(server.getManagers().getUserManager().getUser(ListSteps.ANN));
		String first = null;
		for (StoredMessage message : inbox.getMessages()) {
			if ("First note".equals(message.getMimeMessage().getSubject())) {
				first = message.getMimeMessage().getMessageID();
			}
		}
		reply.setHeader("In-Reply-To", first);
		reply.setHeader("References", first);
		GreenMailUtil.sendMimeMessage(reply);
		ListSteps.groupIntoConversations();
		final MessagesHostActivity host = ListSteps.openSyncedInbox("Second note", "Third note");
		ListSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ListSteps.rows(ListSteps.list(host)).contains("|(2)|");
			}
		});
		String shown = ListSteps.rows(ListSteps.list(host));
		assertTrue(shown.contains("|First note|") != shown.contains("|Re: First note|"));
	}
	/**
	 * The list's footer loads more: a first sync takes the folder's 5 newest messages; a tap on
	 * the footer's words brings the older ones from the server into the list, leaving every
	 * message unread there. The footer and the sync line above the rows read as words.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void footerLoadsOlderMessages() throws Exception {
		GreenMailUser ann = server.getManagers().getUserManager().getUser(ListSteps.ANN);
		for (int i = 1; i <= 5; i++) {
			ann.deliver(GreenMailUtil.createTextEmail(ListSteps.ANN, "bob@example.test", "Note " + i, "Body " + i, server.getSmtp().getServerSetup()));
		}
		final MessagesHostActivity inbox = ListSteps.openSyncedInbox("|Note 1|", "|Note 5|");
		final ListView list = ListSteps.list(inbox);
		assertFalse(ListSteps.rows(list).contains("|Third note|"));
		ListSteps.waitFor(() -> ListSteps.rows(list).matches("(?s)Synchronized \\d+ \\w+ ago\\|\n.*\nLoad more\\|10\\|\n"));
		int footer = list.getAdapter().getCount() - 1;
		list.setSelection(footer);
		Screens.draw(list);
		ShadowLooper.idleMainLooper();
		Screens.tap(list.getChildAt(footer - list.getFirstVisiblePosition()).findViewById(R.id.text));
		waitForOrder(inbox, "Note 5", "Note 1", "Third note", "Second note", "First note");
		for (String subject : new String[] {"Note 1", "Note 2", "Note 3", "Note 4", "Note 5", "Third note", "Second note", "First note"})
			assertFalse(subject + " read on the server", flagsOf(subject).contains(Flags.Flag.SEEN));
	}

	/** Advances the screen's clock by the milliseconds, running what falls due. */
	private static void idleFor(long millis) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** A finger held on the middle of the view, on the drawn window, as long as a long press takes. */
	private static void longPress(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long time = android.os.SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		idleFor(android.view.ViewConfiguration.getTapTimeout() + android.view.ViewConfiguration.getLongPressTimeout() + 100);
		view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(time, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** The row's mark in the strip, tapped on the screen. */
	private static void tapMark(ListView list, int row) {
		Screens.draw(list);
		ShadowLooper.idleMainLooper();
		Screens.tap(list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.swipe_checkbox));
	}

	/**
	 * A row long-pressed on the screen starts the selection; the rows slide to show their marks in
	 * the strip they uncover, and a tap on a mark selects or unselects its row: the action mode
	 * counts them, the marks are ticked for the two selected, and Mark read reaches the server for
	 * those two; their senders and subjects stay whole on the screen.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void selectedRowsShowTheirMarks() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		ListView list = ListSteps.list(inbox);
		Screens.draw(list);
		longPress(list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.subject));
		assertEquals("1", ListSteps.selectionTitle(inbox));
		tapMark(list, 2);
		tapMark(list, 3);
		assertEquals("3", ListSteps.selectionTitle(inbox));
		tapMark(list, 3);
		assertEquals("2", ListSteps.selectionTitle(inbox));
		Screens.draw(list);
		ShadowLooper.idleMainLooper();
		for (int row = 1; row <= 3; row++) {
			View shown = list.getChildAt(row - list.getFirstVisiblePosition());
			android.widget.CheckBox mark = (android.widget.CheckBox) shown.findViewById(R.id.swipe_checkbox);
			Screens.assertShown("mark", mark);
			// beside the row's content, not under it
			int[] at = new int[2], content = new int[2];
			mark.getLocationInWindow(at);
			shown.findViewById(R.id.container2).getLocationInWindow(content);
			assertTrue("mark at " + at[0] + ", content to " + (content[0] + shown.findViewById(R.id.container2).getWidth()),
					at[0] >= content[0] + shown.findViewById(R.id.container2).getWidth());
			assertEquals(ListSteps.texts(shown), row <= 2, mark.isChecked());
			// the sender and subject stay wholly on the screen, left of the marks
			for (int id : new int[] {R.id.sender, R.id.subject}) {
				View text = shown.findViewById(id);
				text.getLocationInWindow(content);
				assertTrue(ListSteps.texts(shown) + " from " + content[0], content[0] >= 0 && content[0] + text.getWidth() <= at[0]);
			}
		}
		android.view.Menu selection = ListSteps.actionMode(inbox).getMenu();
		selection.performIdentifierAction(MessageSteps.item(selection, "Mark read").getItemId(), 0);
		waitForFlag("Third note", Flags.Flag.SEEN, true);
		waitForFlag("Second note", Flags.Flag.SEEN, true);
		assertFalse(flagsOf("First note").contains(Flags.Flag.SEEN));
	}

	/**
	 * The buttons of the inbox's action bar, the selection's bar, the message view's bottom bar
	 * (dark theme, then light) and compose's top bar (the action bar's Compose, then the body), and
	 * the inbox's and the message view's action bars sideways:
	 * each shows a picture of its own (a word), none alike on its bar, drawn whole within its button.
	 * The folders screen's Choose this folder, the message view's previous (not compose's Up) and
	 * its More menu's Print show a readable word in both themes.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void barButtonsShowTheirWholeWords() throws Exception {
		for (int theme : new int[] {2, 1}) { // the theme setting's dark, then light
			Preferences preferences = Preferences.load();
			preferences.theme = theme;
			preferences.save();
			MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
			java.util.List<View> items = actionItems(inbox.getWindow().getDecorView(), new java.util.ArrayList<View>());
			assertWhole("inbox " + theme, items);
			java.util.List<View> folders = actionItems(com.elmelia.activity.folderslist.FoldersScreenTest.openFolders(inbox).getWindow().getDecorView(), new java.util.ArrayList<View>());
			assertWhole("folders " + theme, folders);
			View choose = null;
			for (View item : folders) {
				if ("Choose this folder".equals(String.valueOf(((android.support.v7.view.menu.ActionMenuItemView) item).getItemData().getTitle()))) {
					choose = item;
				}
			}
			word("Choose this folder " + theme, choose);
			if (theme == 2) { // compose's top bar shows the same pictures in both themes
				for (View item : items) {
					if ("Compose".equals(String.valueOf(((android.support.v7.view.menu.ActionMenuItemView) item).getItemData().getTitle()))) {
						Screens.tap(item);
					}
				}
				Intent next;
				do { // past the release notes the start may have opened
					next = shadowOf(inbox).getNextStartedActivity();
				} while (!com.elmelia.activity.messagecompose.MessageComposeActivity.class.getName().equals(next.getComponent().getClassName()));
				android.app.Activity compose = org.robolectric.Robolectric.buildActivity(com.elmelia.activity.messagecompose.MessageComposeActivity.class, next).setup().get();
				compose.findViewById(R.id.text).requestFocus();
				ShadowLooper.idleMainLooper();
				java.util.List<View> top = new java.util.ArrayList<View>();
				for (int side : new int[] {R.id.toolbar_left, R.id.toolbar_right}) {
					for (int i = 0; i < ((ViewGroup) compose.findViewById(side)).getChildCount(); i++) {
						top.add(((ViewGroup) compose.findViewById(side)).getChildAt(i));
					}
				}
				assertWhole("compose", top);
				compose.finish();
			}
			ListSteps.select(inbox, 1, 2);
			assertWhole("selection " + theme, actionItems(inbox.getWindow().getDecorView(), new java.util.ArrayList<View>()));
			ListSteps.actionMode(inbox).finish();
			MessageSteps.openRow(inbox, "Second note");
			ViewGroup bottom = (ViewGroup) inbox.findViewById(R.id.bottom_toolbar);
			java.util.List<View> buttons = new java.util.ArrayList<View>();
			for (int i = 0; i < bottom.getChildCount(); i++) {
				buttons.add(bottom.getChildAt(i));
			}
			assertWhole("message " + theme, buttons);
			// previous shows its own word, not compose's Up; the More menu's Print its word above its title
			Bitmap up = ((android.graphics.drawable.BitmapDrawable) inbox.getResources().getDrawable(R.drawable.set_a_up_dark)).getBitmap();
			assertFalse("previous shows Up", word("previous " + theme, bottom.findViewById(R.id.previous)).sameAs(up));
			Screens.tap(buttons.get(buttons.size() - 1));
			ListView more = MessageSteps.find(shadowOf(inbox.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
			Screens.draw(more);
			View print = null;
			for (int i = 0; i < more.getChildCount(); i++) {
				if ("Print".equals(((android.widget.TextView) more.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
					print = more.getChildAt(i).findViewById(R.id.image);
				}
			}
			Screens.assertShown("Print's picture", print);
			word("Print " + theme, print);
			shadowOf(inbox.getApplication()).getLatestPopupWindow().dismiss();
			// the phone turned sideways: the action bars have room for more items (the light theme's on accent 8: the light icon set)
			if (theme == 1) {
				Preferences accent = Preferences.load();
				accent.accent = 8;
				accent.save();
			}
			org.robolectric.RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
			MessagesHostActivity wide = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
			assertWhole("wide inbox " + theme, actionItems(wide.getWindow().getDecorView(), new java.util.ArrayList<View>()));
			MessageSteps.openRow(wide, "Second note");
			assertWhole("wide message " + theme, actionItems(wide.getWindow().getDecorView(), new java.util.ArrayList<View>()));
			org.robolectric.RuntimeEnvironment.setQualifiers("w360dp-h640dp-port");
		}
	}

	/**
	 * A flagged row's mark, the folders screen's New folder and Manage accounts' Add account, each
	 * reached from the start, show a word, not the platform's question mark (Help's picture).
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void marksAndAddButtonsShowWordsNotTheQuestionMark() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		Bitmap help = ((android.graphics.drawable.BitmapDrawable) inbox.getResources().getDrawable(android.R.drawable.ic_menu_help)).getBitmap();
		ListSteps.pick(inbox, "Flag");
		final View[] mark = new View[1];
		ListSteps.waitFor(() -> {
			Screens.draw(ListSteps.list(inbox));
			for (int row = 0; row < ListSteps.list(inbox).getChildCount(); row++) {
				mark[0] = ListSteps.list(inbox).getChildAt(row).findViewById(R.id.d3);
				if (mark[0] != null && mark[0].isShown()) {
					return true;
				}
			}
			return false;
		});
		Screens.assertShown("flagged mark", mark[0]);
		assertFalse("flagged mark", word("flagged mark", mark[0]).sameAs(help));
		assertFalse("New folder", word("New folder", item(com.elmelia.activity.folderslist.FoldersScreenTest.openFolders(inbox), "New folder")).sameAs(help));
		assertFalse("Add account", word("Add account", item(AccountSteps.openAccounts().get(), "Add account")).sameAs(help));
	}

	/** The screen's shown action item of the title, drawn. */
	private static View item(android.app.Activity screen, String title) {
		Screens.draw(screen.getWindow().getDecorView());
		for (View item : actionItems(screen.getWindow().getDecorView(), new java.util.ArrayList<View>())) {
			if (title.equals(String.valueOf(((android.support.v7.view.menu.ActionMenuItemView) item).getItemData().getTitle()))) {
				Screens.assertShown(title, item);
				return item;
			}
		}
		throw new AssertionError(title + " not shown");
	}

	/** The shown action items (icon buttons) under the view. */
	private static java.util.List<View> actionItems(View view, java.util.List<View> into) {
		if (view instanceof android.support.v7.view.menu.ActionMenuItemView && view.isShown()) {
			into.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				actionItems(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	/** The button's picture, a word: its letters read on its ground (its darkest and lightest pixels 4.5:1 or more apart). */
	private static Bitmap word(String what, View button) {
		android.graphics.drawable.Drawable picture = button instanceof android.widget.ImageView ? ((android.widget.ImageView) button).getDrawable()
				: ((android.widget.TextView) button).getCompoundDrawables()[0];
		Bitmap word = ((android.graphics.drawable.BitmapDrawable) picture.getCurrent().getCurrent()).getBitmap();
		double darkest = 21, lightest = 1;
		for (int x = 0; x < word.getWidth(); x++) {
			for (int y = 0; y < word.getHeight(); y++) {
				double luminance = Screens.contrast(word.getPixel(x, y) | 0xff000000, android.graphics.Color.BLACK);
				darkest = Math.min(darkest, luminance);
				lightest = Math.max(lightest, luminance);
			}
		}
		assertTrue(what + " shows a word", lightest / darkest >= 4.5);
		return word;
	}

	/** Each button, drawn, shows a picture (a bitmap) no other of them shows, whole: not wider than the room its button gives it. */
	private static void assertWhole(String bar, java.util.List<View> buttons) {
		Screens.draw(buttons.get(0));
		assertTrue(bar + " has buttons", buttons.size() >= 2);
		java.util.List<Bitmap> seen = new java.util.ArrayList<Bitmap>();
		for (View button : buttons) {
			Screens.assertShown(bar + " button", button);
			android.graphics.drawable.Drawable picture = button instanceof android.widget.ImageView ? ((android.widget.ImageView) button).getDrawable()
					: ((android.widget.TextView) button).getCompoundDrawables()[0];
			android.graphics.Rect room = button instanceof android.widget.ImageView ? new android.graphics.Rect(0, 0, button.getWidth(), button.getHeight()) : picture.getBounds();
			assertTrue(bar + ": " + picture.getCurrent(), picture.getCurrent().getCurrent() instanceof android.graphics.drawable.BitmapDrawable);
			Bitmap word = ((android.graphics.drawable.BitmapDrawable) picture.getCurrent().getCurrent()).getBitmap();
			for (Bitmap other : seen) {
				assertFalse(bar + " shows two alike", word.sameAs(other));
			}
			seen.add(word);
			// an action item scales its picture into its bounds; a bar's button centres it in them
			boolean scaled = !(button instanceof android.widget.ImageView)
					&& Math.abs(room.width() * picture.getIntrinsicHeight() - room.height() * picture.getIntrinsicWidth()) <= picture.getIntrinsicWidth();
			assertTrue(bar + ": " + word.getWidth() + " px word in " + room.width() + " px", room.width() <= button.getWidth()
					&& (scaled || picture.getIntrinsicWidth() <= room.width()));
		}
	}

	/**
	 * A background error and a one-time error ("Sending failed"): the inbox shows both bars, one
	 * under the other, and its list keeps its rows.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void errorBarsShowOneUnderTheOther() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		try {
			com.elmelia.ErrorLog.addError(new com.elmelia.ExceptionInfo(new IllegalStateException("Index broken")));
			com.elmelia.bars.OneTimeErrorBar.reportError("Sending failed", new java.io.IOException("refused"));
			ShadowLooper.idleMainLooper();
			Screens.draw(ListSteps.list(inbox));
			ShadowLooper.idleMainLooper();
			android.view.ViewGroup bars = (android.view.ViewGroup) inbox.findViewById(R.id.bottom_bars_container);
			java.util.List<View> shown = new java.util.ArrayList<View>();
			for (int i = 0; i < bars.getChildCount(); i++) {
				if (bars.getChildAt(i).getVisibility() == View.VISIBLE) {
					Screens.assertShown("bar " + ListSteps.texts(bars.getChildAt(i)), bars.getChildAt(i));
					shown.add(bars.getChildAt(i));
				}
			}
			assertEquals(ListSteps.texts(bars), 2, shown.size());
			assertTrue(ListSteps.texts(shown.get(1)), ListSteps.texts(shown.get(1)).contains("Sending failed"));
			assertTrue(shown.get(1).getTop() >= shown.get(0).getBottom());
			assertTrue(ListSteps.list(inbox).getChildCount() >= 4); // the sync line and the three rows
		} finally {
			com.elmelia.ErrorLog.drainErrors();
			Object store = com.elmelia.bars.OneTimeErrorBar.store;
			java.lang.reflect.Method clear = store.getClass().getMethod("clearError");
			clear.setAccessible(true);
			clear.invoke(store);
		}
	}

	/**
	 * The marks under the inbox's list, dark theme and light: a message sent while the SMTP server
	 * is stopped stays in the Outbox, and the mark saying so, tapped, opens the Outbox, whose list
	 * shows no such mark and whose menu names what its items do; a sync error and another error of
	 * the account each show their mark, which, tapped, opens the error's report. With SMTP back, each
	 * Outbox row reopens its message in compose, whose Send delivers it once: the Outbox screen, back
	 * in front, no longer lists it (the other row stays), and once both are sent the inbox's mark goes.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void errorMarksShowTheirWordsAndOpenWhatTheyTell() throws Exception {
		server.getSmtps().stopService();
		com.elmelia.checks.SendMailTest.pressSend(com.elmelia.checks.SendMailTest.compose("Lunch"));
		com.elmelia.checks.SendMailTest.pressSend(com.elmelia.checks.SendMailTest.compose("Agenda"));
		ListSteps.waitFor(() -> com.elmelia.checks.ConnectionRegistry.size() != 0 && com.elmelia.models.LocalFolders.getOutboxFolder().countMessages() == 2);
		com.elmelia.SyncErrors errors = ServiceLocator.get(com.elmelia.SyncErrors.class);
		try {
			for (int theme : new int[] {2, 1}) {
				Preferences preferences = Preferences.load();
				preferences.theme = theme;
				preferences.save();
				errors.setSyncError(new javax.mail.MessagingException("Folder gone"), ListSteps.ANN);
				MessagesHostActivity inbox = AccountSteps.follow(org.robolectric.Robolectric.buildActivity(com.elmelia.activity.home.StartActivity.class).setup().get(), MessagesHostActivity.class);
				Intent outbox = tapMark(inbox, R.id.icons_bar_stucked_error, "Outbox");
				assertEquals(com.elmelia.models.LocalFolders.getOutboxId(), outbox.getStringExtra("Path"));
				MessagesHostActivity outboxList = org.robolectric.Robolectric.buildActivity(MessagesHostActivity.class, outbox).setup().get();
				View own = outboxList.findViewById(R.id.icons_bar_stucked_error);
				ShadowLooper.idleMainLooper();
				// its menu's words say what the items do: empty it, upload the sent copies to the server's Sent folder
				android.view.Menu menu = new org.robolectric.fakes.RoboMenu(outboxList);
				outboxList.onCreateOptionsMenu(menu);
				assertNotNull(MessageSteps.item(menu, "Empty the folder"));
				assertNotNull(MessageSteps.item(menu, "Retry upload to Sent"));
				Screens.draw(own);
				assertFalse("the Outbox's own mark", own.isShown());
				assertEquals(com.jalnetor.errors.activity.ErrorActivity.class.getName(), tapMark(inbox, R.id.icons_bar_sync_error, "Sync error").getComponent().getClassName());
				errors.setError(new IllegalStateException("Keep alive broken"), "Keep alive timer.", ListSteps.ANN);
				inbox = AccountSteps.follow(org.robolectric.Robolectric.buildActivity(com.elmelia.activity.home.StartActivity.class).setup().get(), MessagesHostActivity.class);
				assertEquals(com.jalnetor.errors.activity.ErrorActivity.class.getName(), tapMark(inbox, R.id.icons_bar_error, "Error").getComponent().getClassName());
			}
			// the Outbox's top row (Agenda, the newer), tapped, opened in compose and left by Back with nothing changed, keeps its time and its place
			ActivityController<MessagesHostActivity> firstScreen = org.robolectric.Robolectric.buildActivity(MessagesHostActivity.class,
					tapMark(AccountSteps.follow(org.robolectric.Robolectric.buildActivity(com.elmelia.activity.home.StartActivity.class).setup().get(), MessagesHostActivity.class), R.id.icons_bar_stucked_error, "Outbox")).setup();
			ListView firstRows = ListSteps.list(firstScreen.get());
			ListSteps.waitFor(() -> ListSteps.rows(firstRows).contains("|Lunch|") && ListSteps.rows(firstRows).contains("|Agenda|"));
			String listed = ListSteps.rows(firstRows);
			assertTrue(listed, listed.indexOf("|Agenda|") < listed.indexOf("|Lunch|"));
			Screens.draw(firstRows);
			View top = null;
			for (int i = 0; i < firstRows.getChildCount(); i++) {
				top = ListSteps.texts(firstRows.getChildAt(i)).contains("|Agenda|") ? firstRows.getChildAt(i) : top;
			}
			Screens.tap(top);
			idleFor(android.view.ViewConfiguration.getPressedStateDuration());
			firstScreen.pause().stop();
			AccountSteps.follow(firstScreen.get(), com.elmelia.activity.messagecompose.MessageComposeActivity.class).onBackPressed();
			// the draft is saved on the background executor, before a task queued after it
			java.util.concurrent.CountDownLatch saved = new java.util.concurrent.CountDownLatch(1);
			ServiceLocator.get(com.elmelia.background.BackgroundExecutor.class).execute(new com.elmelia.background.Task() {
				@Override
				public void execute() {
					saved.countDown();
				}
			});
			MessageSteps.await(saved);
			// SMTP back (a server on its port): the Outbox's row, tapped, opens the message in compose, whose Send delivers it once
			GreenMail smtp = new GreenMail(new com.icegreen.greenmail.util.ServerSetup(server.getSmtps().getPort(), "127.0.0.1", "smtps"));
			smtp.setUser(ListSteps.ANN, ListSteps.ANN, "secret");
			smtp.start();
			MessagesHostActivity inbox = AccountSteps.follow(org.robolectric.Robolectric.buildActivity(com.elmelia.activity.home.StartActivity.class).setup().get(), MessagesHostActivity.class);
			ActivityController<MessagesHostActivity> outboxScreen = org.robolectric.Robolectric.buildActivity(MessagesHostActivity.class, tapMark(inbox, R.id.icons_bar_stucked_error, "Outbox")).setup();
			MessagesHostActivity outbox = outboxScreen.get();
			ListView rows = ListSteps.list(outbox);
			ListSteps.waitFor(() -> ListSteps.rows(rows).contains("|Lunch|") && ListSteps.rows(rows).contains("|Agenda|"));
			assertEquals(listed, ListSteps.rows(rows));
			// each row, tapped and sent, leaves the Outbox screen when it is back in front; the other stays
			for (String subject : new String[] {"Lunch", "Agenda"}) {
				Screens.draw(rows);
				View row = null;
				for (int i = 0; i < rows.getChildCount(); i++) {
					row = ListSteps.texts(rows.getChildAt(i)).contains("|" + subject + "|") ? rows.getChildAt(i) : row;
				}
				Screens.tap(row);
				idleFor(android.view.ViewConfiguration.getPressedStateDuration());
				outboxScreen.pause().stop();
				com.elmelia.activity.messagecompose.MessageComposeActivity compose = AccountSteps.follow(outbox, com.elmelia.activity.messagecompose.MessageComposeActivity.class);
				String fields = ListSteps.texts(compose.getWindow().getDecorView());
				assertTrue(fields, fields.contains("TO:|bob@example.test") && fields.contains("|" + subject + "|") && fields.contains("|See you at noon.|"));
				com.elmelia.checks.SendMailTest.pressSend(compose);
				int left = subject.equals("Lunch") ? 1 : 0;
				ListSteps.waitFor(() -> com.elmelia.models.LocalFolders.getOutboxFolder().countMessages() == left && smtp.getReceivedMessages().length == 2 - left);
				outboxScreen.restart().resume();
				ListSteps.waitFor(() -> !ListSteps.rows(rows).contains("|" + subject + "|"));
				Screens.draw(rows);
				assertEquals(ListSteps.texts(rows), left == 1, ListSteps.texts(rows).contains("|Agenda|"));
			}
			inbox = AccountSteps.follow(org.robolectric.Robolectric.buildActivity(com.elmelia.activity.home.StartActivity.class).setup().get(), MessagesHostActivity.class);
			ShadowLooper.idleMainLooper();
			assertFalse(inbox.findViewById(R.id.icons_bar_stucked_error).isShown());
			assertEquals(2, smtp.getReceivedMessages().length);
			smtp.stop();
		} finally {
			errors.clearError(ListSteps.ANN);
			com.elmelia.checks.ConnectionRegistry.clearAll();
		}
	}

	/** The mark, drawn, shows its words, readable on its background (4.5:1), and is tapped; the screen it started. */
	private static Intent tapMark(MessagesHostActivity inbox, int id, String words) {
		ShadowLooper.idleMainLooper();
		View mark = inbox.findViewById(id);
		Bitmap drawn = Screens.draw(mark);
		Screens.assertShown(words, mark);
		assertTrue(ListSteps.texts(mark), ListSteps.texts(mark).contains(words) && ((android.widget.TextView) mark).getLineCount() == 1);
		int behind = Screens.colourAt(drawn, mark, mark.getWidth() - 1, 1);
		assertTrue(words + " readable", Screens.contrast(android.support.v4.graphics.ColorUtils.compositeColors(((android.widget.TextView) mark).getCurrentTextColor(), behind), behind) >= 4.5);
		while (shadowOf(inbox).getNextStartedActivity() != null) {
		}
		Screens.tap(mark);
		return shadowOf(inbox).getNextStartedActivity();
	}

	/**
	 * Under the inbox's list, dark theme and light, no check box stands apart from the rows (each row
	 * holds its own) and the status line's details button shows only with an error: a list loading
	 * error (as the list's presenter gets it) shows the button's word, readable and whole; tapped,
	 * it opens the error's details and goes.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void inboxShowsNoStrayControlsAndTheDetailsButtonsWord() throws Exception {
		for (int theme : new int[] {2, 1}) {
			Preferences preferences = Preferences.load();
			preferences.theme = theme;
			preferences.save();
			MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
			ViewGroup screen = (ViewGroup) inbox.findViewById(R.id.touch_container).getParent();
			Screens.draw(screen);
			for (int i = 0; i < screen.getChildCount(); i++) {
				assertFalse("check box under the list", screen.getChildAt(i) instanceof android.widget.CheckBox && screen.getChildAt(i).isShown());
			}
			android.widget.ImageButton details = (android.widget.ImageButton) inbox.findViewById(R.id.show_details);
			assertFalse("details without an error", details.isShown());
			java.lang.reflect.Field presenter = MessagesListFragment.class.getDeclaredField("presenter");
			presenter.setAccessible(true);
			((MessagesListPresenter) presenter.get(inbox.getSupportFragmentManager().findFragmentById(R.id.messages_list)))
					.showListError(new javax.mail.MessagingException("Mailbox is locked"));
			ShadowLooper.idleMainLooper();
			Screens.draw(details);
			Screens.assertShown("details", details);
			Bitmap word = word("details " + theme, details);
			assertTrue(word.getWidth() + " px word in " + details.getWidth(), word.getWidth() <= details.getWidth());
			while (shadowOf(inbox).getNextStartedActivity() != null) {
			}
			Screens.tap(details);
			assertEquals(com.jalnetor.errors.activity.ErrorActivity.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
			assertFalse(details.isShown());
		}
	}

	/**
	 * Drags a row to the right as a finger does on the screen until the row's actions tray shows:
	 * a list reload (a sync ending) closes an open tray, and the user swipes again.
	 */
	private static void swipeRight(MessagesHostActivity inbox, int row) throws Exception {
		ListView list = ListSteps.list(inbox);
		for (int tries = 0; tries < 50; tries++) {
			drag(inbox, list.getChildAt(row - list.getFirstVisiblePosition()));
			if (list.getChildAt(row - list.getFirstVisiblePosition()).findViewWithTag("slot-0") != null) {
				return;
			}
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	private static void drag(MessagesHostActivity inbox, View child) {
		int[] at = new int[2];
		child.getLocationOnScreen(at);
		View screen = inbox.getWindow().getDecorView();
		float y = at[1] + 10; // near its top: the list may show only part of it
		float x = at[0] + 20;
		long time = android.os.SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++) {
			screen.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + step * 10, android.view.MotionEvent.ACTION_MOVE, x + step * 25, y, 0));
		}
		screen.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 120, android.view.MotionEvent.ACTION_UP, x + 250, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A row dragged to the right shows its actions (the settings' default Archive, Move, Delete);
	 * its Delete, "device and server" picked and confirmed, takes the message off the server and
	 * the list.
	 */
	@Test
	public void swipedRowIsDeleted() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		ListView list = ListSteps.list(inbox);
		swipeRight(inbox, 1);
		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertTrue(ListSteps.texts(row), ListSteps.texts(row).contains("|Archive|Move|Delete|"));
		row.findViewWithTag("slot-2").performClick();
		ListView where = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		where.performItemClick(null, 1, 72); // device and server
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // confirmed
		waitForRows(inbox, "First note", "Second note");
		ListSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return flagsOf("Third note") == null;
			}
		});
	}

	/**
	 * A synced row swiped: its Archive (the settings' first slot) asks for the archive folder
	 * once, in the account's folders (tapped as a device shows them), and the message goes there;
	 * its Move picks a folder too.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void swipedRowIsArchivedAndMoved() throws Exception {
		GreenMailUser ann = server.getManagers().getUserManager().getUser(ListSteps.ANN);
		server.getManagers().getImapHostManager().createMailbox(ann, "Projects");
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		ListView list = ListSteps.list(inbox);
		swipeRight(inbox, 1);
		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewWithTag("slot-0").performClick();
		MessageSteps.tapFolder(inbox, "Projects");
		ListSteps.waitFor(() -> MessageSteps.subjectsIn(server, "Projects").equals("Third note|"));
		waitForRows(inbox, "First note", "Second note");
		swipeRight(inbox, 1);
		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewWithTag("slot-1").performClick();
		MessageSteps.tapFolder(inbox, "Projects");
		ListSteps.waitFor(() -> MessageSteps.subjectsIn(server, "Projects").contains("Second note|"));
	}

	/**
	 * Swipe settings (global settings, Swipe): its three slots show their actions on the light
	 * screen, each in its own shape (their tint whitens them alike); each option row, tapped under the first slot, is stored there; the inbox's swiped row
	 * then shows the slots as picked.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void swipeSettingsPickedShowOnTheSwipedRow() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(SettingsSteps.openAccountSettings(inbox).get()).get();
		SettingsSteps.click(settings, "swipe_settings");
		ActivityController<SwipeSettingsActivity> swipe = SettingsSteps.follow(settings, SwipeSettingsActivity.class);
		ShadowLooper.idleMainLooper();
		Bitmap drawn = Screens.draw(swipe.get().findViewById(R.id.a1));
		java.util.Set<String> shapes = new java.util.HashSet<>();
		for (int id : new int[] {R.id.a1, R.id.a2, R.id.a3}) {
			View slot = swipe.get().findViewById(id);
			Screens.assertShown("slot", slot);
			// the slot's drawn shape: where it stands out of its background
			StringBuilder shape = new StringBuilder();
			for (int y = 0; y < slot.getHeight(); y++)
				for (int x = 0; x < slot.getWidth(); x++)
					shape.append(Screens.contrast(Screens.colourAt(drawn, slot, x, y), Screens.colourAt(drawn, slot, 1, 1)) >= 3 ? '#' : '.');
			assertTrue("slot's action shows", shape.indexOf("#") >= 0);
			shapes.add(shape.toString());
		}
		assertEquals("Archive, Move and Delete each have their own shape", 3, shapes.size());
		ViewGroup options = (ViewGroup) swipe.get().findViewById(R.id.options);
		for (ActionType action : new ActionType[] {ActionType.Move, ActionType.Delete, ActionType.None, ActionType.Archive}) {
			Screens.tap(swipe.get().findViewById(R.id.a1));
			for (int i = 0; i < options.getChildCount(); i++) {
				if (ListSteps.texts(options.getChildAt(i)).equals(action.name() + "|")) {
					Screens.tap(((ViewGroup) options.getChildAt(i)).getChildAt(0));
				}
			}
			assertEquals(action, Preferences.load().slot0);
		}
		swipe.pause().stop().destroy();

		inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		swipeRight(inbox, 1);
		ListView list = ListSteps.list(inbox);
		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertTrue(ListSteps.texts(row), ListSteps.texts(row).contains("|Archive|Move|") && !ListSteps.texts(row).contains("Delete"));
	}

	/**
	 * A purchase change raised on a worker thread, as the purchase code raises it, refreshes
	 * the inbox's ads bar on the UI thread (the ad-free app hides it) with nothing thrown for the
	 * wrong thread, and the inbox still draws the rows of a later sync.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void purchaseChangeOnAWorkerThreadRefreshesTheAdsBarAndTheRowsStillDraw() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		View ads = inbox.findViewById(R.id.ads_container);
		Thread purchase = new Thread(() -> AppHelper.getPurchaseManager().fireCacheChanged());
		purchase.start();
		purchase.join();
		ShadowLooper.idleMainLooper();
		assertFalse("the ads bar", ads.isShown());
		for (org.robolectric.shadows.ShadowLog.LogItem log : org.robolectric.shadows.ShadowLog.getLogs()) {
			assertFalse(log.msg, log.throwable != null && log.throwable.getClass().getName().endsWith("CalledFromWrongThreadException"));
		}
		GreenMailUtil.sendTextEmail(ListSteps.ANN, "bob@example.test", "Fourth note", "Fourth note body", server.getSmtp().getServerSetup());
		ListSteps.sync(ListSteps.INBOX);
		final ListView list = ListSteps.list(inbox);
		// the drawn rows, once the sync's reloads have bound them
		ListSteps.waitFor(() -> {
			Screens.draw(list);
			return ListSteps.texts(list).contains("|Fourth note|") && ListSteps.texts(list).contains("|First note|");
		});
	}

	/**
	 * The drawer's combined inbox row (its first) counts the unread messages of the accounts'
	 * inboxes (AccountNameCache's accounts).
	 */
	@Test
	public void combinedInboxCountsTheAccountsUnread() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		final ListView drawer = (ListView) inbox.findViewById(R.id.left_drawer_list);
		assertEquals("combined-inbox@", ((com.elmelia.activity.home.AccountItem) drawer.getAdapter().getItem(0)).getEmail());
		ListSteps.waitFor(() -> ListSteps.texts(drawer.getAdapter().getView(0, null, drawer)).matches("(?s).*\\|(\\* )?3\\|.*"));
	}

	/** The drawer's account row counts the inbox's unread messages once a sync brought them. */
	@Test
	public void drawerCountsUnreadAfterSync() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		final ListView drawer = (ListView) inbox.findViewById(R.id.left_drawer_list);
		ListSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ListSteps.rows(drawer).matches("(?s).*\\|ann@example\\.test\\|(\\* )?3\\|.*");
			}
		});
	}

	/**
	 * Snooze "1 hour later" on a row: it leaves the inbox and is listed under Snoozed (the folders
	 * screen's row); once the clock is past the hour (the snooze's time moved an hour back, and the
	 * task woken as its timer wakes it) it is back in the inbox.
	 */
	@Test
	public void snoozedRowLeavesTheInboxAndComesBackAfterTheHour() throws Exception {
		final MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		android.view.Menu selection = ListSteps.select(inbox, 1);
		selection.performIdentifierAction(MessageSteps.item(selection, "Snooze").getItemId(), 0);
		MessageSteps.choose("1 hour later");
		ListSteps.waitFor(() -> !ListSteps.rows(ListSteps.list(inbox)).contains("|Third note|")
				&& ListSteps.rows(ListSteps.list(inbox)).contains("|Second note|"));

		// the Snoozed folder's list (its row's path; no built tab of the folders screen lists the
		// special folders, README), opened as a folder row opens its list
		while (shadowOf(inbox).getNextStartedActivity() != null) {
		}
		UiHelper.openFolderByUser(inbox, ListSteps.ANN, FolderNames.SPAM_FOLDER_PATH, "Snoozed");
		final MessagesHostActivity snoozed = AccountSteps.follow(inbox, MessagesHostActivity.class);
		ListSteps.waitFor(() -> ListSteps.rows(ListSteps.list(snoozed)).contains("|Third note|"));

		AppHelper.getDatabase().execSQL("UPDATE offlineMailboxMessages SET snoozedUntil = snoozedUntil - 3600000");
		ServiceLocator.get(ScheduledRefreshTask.class).signal();
		ListSteps.waitFor(() -> ListSteps.rows(ListSteps.list(inbox)).contains("|Third note|"));
	}

	/**
	 * The inbox menu's Print all hands the print app one file holding each message's subject and
	 * body; the messages stay unread on the server (once a later Flag of them is there).
	 */
	@Test
	public void printAllPrintsTheListsMessages() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		ListSteps.pick(inbox, "Print all");
		final Intent[] print = new Intent[1];
		ListSteps.waitFor(() -> {
			org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(inbox).getNextStartedActivityForResult();
			if (next != null && Intent.ACTION_SEND.equals(next.intent.getAction())) {
				print[0] = next.intent;
			}
			return print[0] != null;
		});
		String printed = new String(Files.readAllBytes(new File(print[0].getData().getPath()).toPath()), StandardCharsets.UTF_8);
		for (String subject : new String[] {"First note", "Second note", "Third note"}) {
			assertTrue(printed, printed.contains(subject + "\n\n" + subject + " body"));
		}
		ListSteps.pick(inbox, "Flag");
		for (String subject : new String[] {"First note", "Second note", "Third note"}) {
			waitForFlag(subject, Flags.Flag.FLAGGED, true);
			assertFalse(subject, flagsOf(subject).contains(Flags.Flag.SEEN));
		}
	}
}

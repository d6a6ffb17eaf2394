package com.elmelia.activity.folderslist;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.licensing.LicenseCache;
import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inbox's location view (in the action bar) opens the folders screen; its folders tab lists
 * the server's folders, and creating (the add-folder item), renaming and deleting (the row menu)
 * a folder each reach the server (the delete confirmed in words); the row's options keep a folder
 * offline, or subscribe it (watched on the server).
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class FoldersScreenTest {
	private GreenMail server;
	private ImapHostManager mailboxes;
	private GreenMailUser ann;

	@Before
	public void startServer() throws Exception {
		server = AccountSteps.startServer();
		AccountSteps.addAccount(server);
		mailboxes = server.getManagers().getImapHostManager();
		ann = server.getManagers().getUserManager().getUser("ann@example.test");
		mailboxes.createMailbox(ann, "Projects");
		mailboxes.createMailbox(ann, "Receipts");
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 150 && !condition.call(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), condition.call());
	}

	private boolean onServer(String name) {
		return mailboxes.getFolder(ann, name) != null;
	}

	/** The folders tab's page: the tab fragment puts it in the container numbered 1000 + the tab's ordinal. */
	private static FoldersListFragment foldersTab(FoldersListActivity screen) {
		return (FoldersListFragment) screen.getSupportFragmentManager().findFragmentById(1000 + FolderListTab.Folders.ordinal());
	}

	private static List<String> names(FoldersListFragment tab) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tab.folderAdapter.getCount(); i++) {
			names.add(((FolderItem) tab.folderAdapter.getItem(i)).name);
		}
		return names;
	}

	/** The row's menu item, as the list's long press hands it over. */
	private static void rowAction(FoldersListActivity screen, FoldersListFragment tab, final int id, String name) {
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, names(tab).indexOf(name), 0);
		MenuItem item = (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[]{MenuItem.class},
				(proxy, method, args) -> method.getName().equals("getItemId") ? (Object) id
						: method.getName().equals("getMenuInfo") ? info : null);
		screen.pageLoader = tab;
		assertTrue(tab.onContextItemSelected(item));
	}

	private static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null) {
			((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(text);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The inbox's location view (in the action bar) opens the folders screen. */
	public static FoldersListActivity openFolders(MessagesHostActivity host) {
		((View) host.getSupportActionBar().getCustomView().findViewById(R.id.location_folder).getParent()).performClick();
		Intent opened;
		do {
			opened = shadowOf(host).getNextStartedActivity();
		} while (!FoldersListActivity.class.getName().equals(opened.getComponent().getClassName()));
		return Robolectric.buildActivity(FoldersListActivity.class, opened).setup().get();
	}

	@Test
	public void locationOpensFoldersThatCreateRenameAndDeleteOnTheServer() throws Exception {
		MessagesHostActivity host = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		final FoldersListActivity folders = openFolders(host);
		final FoldersListFragment tab = foldersTab(folders);
		assertNotNull(tab);
		await(() -> names(tab).contains("Projects") && names(tab).contains("Receipts"));

		RoboMenu menu = new RoboMenu(folders);
		folders.onCreateOptionsMenu(menu);
		folders.onOptionsItemSelected(com.elmelia.activity.messageactivity.MessageSteps.item(menu, "New folder"));
		assertEquals("Folder name", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answer("Archive");
		await(() -> onServer("Archive") && names(tab).contains("Archive"));

		rowAction(folders, tab, 18, "Projects");
		answer("Work");
		await(() -> onServer("Work") && !onServer("Projects") && names(tab).contains("Work"));

		// the row's options: the folder kept offline (stored when the dialog closes)
		rowAction(folders, tab, 20, "Work");
		android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("Online mode", ((android.widget.RadioButton) options.findViewById(R.id.online_mode)).getText().toString());
		assertEquals("Offline mode", ((android.widget.RadioButton) options.findViewById(R.id.offline_mode)).getText().toString());
		((android.widget.RadioButton) options.findViewById(R.id.offline_mode)).setChecked(true);
		options.dismiss();
		await(() -> com.elmelia.models.AccountEntry.find("ann@example.test", "Work") != null
				&& com.elmelia.models.AccountEntry.find("ann@example.test", "Work").deleted);

		// the delete asks first when the user's "Confirm delete" setting is on, in words
		com.elmelia.preferences.Preferences preferences = com.elmelia.preferences.Preferences.load();
		preferences.confirmDelete = true;
		preferences.save();
		rowAction(folders, tab, 19, "Receipts");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirm", shadowOf(confirm).getTitle().toString());
		assertEquals("Delete the selected items? This can't be undone.", shadowOf(confirm).getMessage().toString());
		assertEquals("OK", confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		answer(null);
		await(() -> !onServer("Receipts") && !names(tab).contains("Receipts"));

		// a folder made on the server since: the folders screen opened again refreshes its list from the server
		mailboxes.createMailbox(ann, "Later");
		final FoldersListFragment again = foldersTab(openFolders(host));
		await(() -> names(again).contains("Later"));
		// the folder kept offline says so in its row
		await(() -> markShown(again, "Work", R.id.offline));
	}

	/**
	 * The folders screen's rows show their names readable on the screen's background, on one line (a
	 * name of 12 letters beside both marks, each whole, and Subfolders; a longer name ends in an
	 * ellipsis); a row tapped on the screen opens its folder's messages.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void folderNamesReadOnTheScreensBackground() throws Exception {
		mailboxes.createMailbox(ann, "Housekeeping");
		mailboxes.createMailbox(ann, "Housekeeping.Old");
		mailboxes.createMailbox(ann, "Neighbourhood association");
		mailboxes.createMailbox(ann, "Neighbourhood association.Streets");
		MessagesHostActivity host = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		final FoldersListFragment first = foldersTab(openFolders(host));
		await(() -> names(first).contains("Housekeeping"));
		rowMenu(first, "Housekeeping", "Folder options");
		android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.RadioButton) options.findViewById(R.id.offline_mode)).setChecked(true);
		((CheckBox) options.findViewById(R.id.is_subscribed)).setChecked(true);
		options.dismiss();
		FoldersListActivity folders = openFolders(host);
		final FoldersListFragment tab = foldersTab(folders);
		await(() -> names(tab).contains("Projects") && ((FolderItem) tab.folderAdapter.getItem(names(tab).indexOf("Housekeeping"))).hasFlagged
				&& ((FolderItem) tab.folderAdapter.getItem(names(tab).indexOf("Housekeeping"))).hasUnread);
		ListView list = (ListView) tab.getView().findViewById(android.R.id.list);
		Screens.draw(list);
		ShadowLooper.idleMainLooper();
		android.graphics.Bitmap screen = Screens.draw(list);
		assertTrue(list.getChildCount() > 1);
		assertFalse("details without an error", tab.getView().findViewById(R.id.show_details).isShown());
		for (int i = 0; i < list.getChildCount(); i++) {
			android.widget.TextView name = (android.widget.TextView) list.getChildAt(i).findViewById(R.id.display_name);
			Screens.assertShown(name.getText().toString(), name);
			int background = Screens.colourAt(screen, name, name.getWidth() - 2, name.getHeight() / 2);
			int text = android.support.v4.graphics.ColorUtils.compositeColors(name.getCurrentTextColor(), background);
			assertTrue(name.getText() + " readable", Screens.contrast(text, background) >= 4.5);
			assertEquals(name.getText() + " on one line", 1, name.getLineCount());
			android.text.Layout lines = name.getLayout();
			for (int line = 0; line < lines.getLineCount(); line++) { // each line ends between words and fits, or ends in an ellipsis
				int end = lines.getLineEnd(line);
				assertTrue(name.getText() + " breaks between words", lines.getEllipsisCount(line) > 0 || lines.getLineWidth(line) <= name.getWidth()
						&& (end == name.length() || name.getText().charAt(end - 1) == ' '));
			}
		}
		View row = list.getChildAt(names(tab).indexOf("Housekeeping") - list.getFirstVisiblePosition());
		for (int mark : new int[] {R.id.subscribed, R.id.offline, R.id.children_indicator_button}) {
			Screens.assertShown(row.getResources().getResourceEntryName(mark), row.findViewById(mark));
		}
		for (int mark : new int[] {R.id.subscribed, R.id.offline}) {
			android.widget.ImageView picture = (android.widget.ImageView) row.findViewById(mark);
			assertEquals(row.getResources().getResourceEntryName(mark) + " whole", picture.getDrawable().getIntrinsicWidth(), picture.getWidth());
		}
		while (shadowOf(folders).getNextStartedActivity() != null) { // those the start opened
		}
		Screens.tap(list.getChildAt(names(tab).indexOf("Projects") - list.getFirstVisiblePosition()).findViewById(R.id.display_name));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
		Intent opened = shadowOf(folders).getNextStartedActivity();
		assertEquals(MessagesHostActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Projects", opened.getStringExtra("Name"));
	}

	/**
	 * The row's "Folder options" by touch: a server folder opened online, then set to Offline
	 * mode, lists its server messages through "Load more"; a finger on one mode unticks the other,
	 * so the folder set back to Online mode lists its server messages again (no "Load more": from
	 * the server). Each save shows or takes away the row's Offline mark on the screen it was made on.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void folderSetBackOnlineListsItsServerMessages() throws Exception {
		MessagesHostActivity host = startWithHousekeeping();
		ListView online = openFolder(host, "Housekeeping");
		await(() -> texts(online).contains("|Boiler|") && texts(online).contains("|Gutters|"));
		android.app.Dialog set = tapMode(host, "Housekeeping", R.id.offline_mode);
		set.dismiss();
		await(() -> markShown(tabOf(set), "Housekeeping", R.id.offline));
		await(() -> com.elmelia.models.AccountEntry.find("ann@example.test", "Housekeeping") != null
				&& com.elmelia.models.AccountEntry.find("ann@example.test", "Housekeeping").deleted);
		ListView offline = openFolder(host, "Housekeeping");
		await(() -> texts(offline).contains("Load more"));
		int footer = offline.getAdapter().getCount() - 1;
		offline.setSelection(footer);
		Screens.draw(offline);
		ShadowLooper.idleMainLooper();
		Screens.tap(offline.getChildAt(footer - offline.getFirstVisiblePosition()).findViewById(R.id.text));
		await(() -> texts(offline).contains("|Boiler|") && texts(offline).contains("|Gutters|"));
		android.app.Dialog options = tapMode(host, "Housekeeping", R.id.online_mode);
		assertFalse("Offline mode unticked", ((android.widget.RadioButton) options.findViewById(R.id.offline_mode)).isChecked());
		FoldersListFragment marked = tabOf(options);
		assertTrue("Offline mark", markShown(marked, "Housekeeping", R.id.offline));
		options.dismiss();
		await(() -> !markShown(marked, "Housekeeping", R.id.offline));
		await(() -> !com.elmelia.models.AccountEntry.find("ann@example.test", "Housekeeping").deleted);
		ListView list = openFolder(host, "Housekeeping");
		await(() -> texts(list).contains("|Boiler|") && texts(list).contains("|Gutters|") && !texts(list).contains("Load more"));
	}

	/**
	 * A server folder set to Offline mode is synced at once, no Refresh asked: its sync asks the
	 * licence check (which refuses); behind it the sync, run as AccountSync runs it, lists both its
	 * messages from the device.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void folderSetOfflineIsSyncedWithoutRefresh() throws Exception {
		MessagesHostActivity host = startWithHousekeeping();
		tapMode(host, "Housekeeping", R.id.offline_mode);
		ServiceLocator.get(LicenseCache.class).put(null);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		await(() -> ServiceLocator.get(LicenseCache.class).get() != null);
		com.elmelia.activity.messageactivity.MessageSteps.syncFolder("Housekeeping");
		ListView list = openFolder(host, "Housekeeping");
		await(() -> texts(list).contains("|Boiler|") && texts(list).contains("|Gutters|") && texts(list).contains("Load more"));
	}

	/** Housekeeping on the server with two messages; the app started to its inbox. */
	private MessagesHostActivity startWithHousekeeping() throws Exception {
		com.icegreen.greenmail.store.MailFolder folder = mailboxes.createMailbox(ann, "Housekeeping");
		for (String subject : new String[] {"Boiler", "Gutters"}) {
			folder.appendMessage(com.icegreen.greenmail.util.GreenMailUtil.createTextEmail("ann@example.test", "bob@example.test", subject, "Due",
					server.getSmtp().getServerSetup()), new javax.mail.Flags(), new java.util.Date());
		}
		MessagesHostActivity host = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		return host;
	}

	/** The row's "Folder options" in the folders screen opened from the inbox, a finger on the mode; the dialog stays open. */
	private static android.app.Dialog tapMode(MessagesHostActivity host, String name, int mode) throws Exception {
		final FoldersListFragment tab = foldersTab(openFolders(host));
		await(() -> names(tab).contains(name));
		rowMenu(tab, name, "Folder options");
		android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		Screens.draw(options);
		Screens.tap(options.findViewById(mode));
		return options;
	}

	/** The folders tab of the screen the dialog was opened on. */
	private static FoldersListFragment tabOf(android.app.Dialog dialog) {
		return foldersTab((FoldersListActivity) ((android.content.ContextWrapper) dialog.getContext()).getBaseContext());
	}

	/** The folder's row tapped in the folders screen opened from the inbox: the list of the messages screen it opens. */
	private static ListView openFolder(MessagesHostActivity host, String name) throws Exception {
		FoldersListActivity folders = openFolders(host);
		final FoldersListFragment tab = foldersTab(folders);
		await(() -> names(tab).contains(name));
		ListView list = (ListView) tab.getView().findViewById(android.R.id.list);
		Screens.draw(list);
		ShadowLooper.idleMainLooper();
		Screens.tap(list.getChildAt(names(tab).indexOf(name) - list.getFirstVisiblePosition()).findViewById(R.id.display_name));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
		Intent opened;
		do {
			opened = shadowOf(folders).getNextStartedActivity();
		} while (!MessagesHostActivity.class.getName().equals(opened.getComponent().getClassName()));
		return (ListView) Robolectric.buildActivity(MessagesHostActivity.class, opened).setup().get().findViewById(android.R.id.list);
	}

	private static String texts(View view) {
		return com.elmelia.activity.messageactivity.MessageSteps.texts(view);
	}

	/** The row's Move, a parent tapped in the folders screen as a device shows it (dark theme): the folder moves under it on the server and in the list. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void movedFolderGoesUnderThePickedParent() throws Exception {
		com.elmelia.preferences.Preferences dark = com.elmelia.preferences.Preferences.load();
		dark.theme = 2;
		dark.save();
		mailboxes.createMailbox(ann, "Travel");
		mailboxes.createMailbox(ann, "Trips");
		MessagesHostActivity host = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		final FoldersListActivity folders = openFolders(host);
		final FoldersListFragment tab = foldersTab(folders);
		await(() -> names(tab).contains("Travel") && names(tab).contains("Trips"));
		rowMenu(tab, "Trips", "Move");
		com.elmelia.activity.messageactivity.MessageSteps.tapFolder(folders, "Travel");
		await(() -> onServer("Travel.Trips") && !onServer("Trips") && !names(tab).contains("Trips"));
	}

	/**
	 * Browsed into Travel's subfolders, the bar's New folder opens one "Folder name" dialog (the top
	 * page, still held, answers no more) and makes the folder under Travel on the server; its row's
	 * Rename, one dialog too, renames it there, and its Move opens one picker.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void newFolderInABrowsedFolderIsMadeUnderIt() throws Exception {
		mailboxes.createMailbox(ann, "Travel");
		mailboxes.createMailbox(ann, "Travel.Trips");
		MessagesHostActivity host = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		final FoldersListActivity folders = openFolders(host);
		FoldersListFragment top = foldersTab(folders);
		com.elmelia.activity.messageactivity.MessageSteps.openSubfolders(folders, "Travel", "Trips");
		com.elmelia.activity.messageactivity.MessageSteps.pick(folders, "New folder");
		assertEquals(1, prompts());
		answer("Hotels");
		await(() -> onServer("Travel.Hotels") && names(foldersTab(folders)).contains("Hotels"));
		assertTrue(top != foldersTab(folders));
		rowMenu(foldersTab(folders), "Hotels", "Rename");
		assertEquals(1, prompts());
		answer("Inns");
		await(() -> onServer("Travel.Inns") && !onServer("Travel.Hotels") && names(foldersTab(folders)).contains("Inns"));
		while (shadowOf(folders).getNextStartedActivityForResult() != null) { } // the screens started before
		rowMenu(foldersTab(folders), "Inns", "Move");
		assertEquals(19, shadowOf(folders).getNextStartedActivityForResult().requestCode);
		assertEquals(null, shadowOf(folders).getNextStartedActivityForResult());
	}

	/** The "Folder name" dialogs showing. */
	private static int prompts() {
		int prompts = 0;
		for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			prompts += shown.isShowing() && "Folder name".equals(String.valueOf(shadowOf(shown).getTitle())) ? 1 : 0;
		}
		return prompts;
	}

	/** The row's Move, Done tapped in the folders screen with no folder picked: the folder and its mail stay; a parent picked then moves them. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void moveWithNothingPickedLeavesTheFolder() throws Exception {
		mailboxes.createMailbox(ann, "Scratch").appendMessage(com.icegreen.greenmail.util.GreenMailUtil.createTextEmail(
				"ann@example.test", "bob@example.test", "Notes", "Draft", server.getSmtp().getServerSetup()), new javax.mail.Flags(), new java.util.Date());
		MessagesHostActivity host = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		final FoldersListActivity folders = openFolders(host);
		final FoldersListFragment tab = foldersTab(folders);
		await(() -> names(tab).contains("Scratch"));
		rowMenu(tab, "Scratch", "Move");
		org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(folders).getNextStartedActivityForResult();
		FoldersListActivity picker = Robolectric.buildActivity(FoldersListActivity.class, chooser.intent).setup().get();
		Screens.draw(picker.findViewById(R.id.done));
		Screens.tap(picker.findViewById(R.id.done));
		shadowOf(folders).receiveResult(chooser.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		rowMenu(tab, "Scratch", "Move");
		com.elmelia.activity.messageactivity.MessageSteps.tapFolder(folders, "Projects");
		await(() -> onServer("Projects.Scratch") && mailboxes.getFolder(ann, "Projects.Scratch").getMessageCount() == 1);
	}

	/**
	 * The account settings' Archive, Drafts, Spam and Trash folder each open the folders screen, as a
	 * device shows it; the folder tapped there is stored as the account's.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void accountSettingsFoldersArePickedInTheFoldersScreen() throws Exception {
		MessagesHostActivity host = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		com.elmelia.preferences.AccountPreferencesActivity settings = com.elmelia.preferences.SettingsSteps.openAccountSettings(host).get();
		String[][] picks = {{"Archive folder", "Projects"}, {"Drafts folder", "Receipts"}, {"Spam folder", "Projects"}, {"Trash folder", "Receipts"}};
		for (String[] pick : picks) {
			com.elmelia.preferences.SettingsSteps.clickTitled(settings, pick[0]);
			com.elmelia.activity.messageactivity.MessageSteps.tapFolder(settings, pick[1]);
		}
		com.elmelia.preferences.AccountPreferences stored = com.elmelia.preferences.AccountPreferences.load("ann@example.test");
		assertEquals("Projects|Receipts|Projects|Receipts", stored.archiveFolder + "|" + stored.draftsFolder + "|" + stored.spamFolder + "|" + stored.trashFolder);
	}

	/** Moved under INBOX, the folder goes with its message and subfolder under the server's INBOX. */
	@Test
	public void folderMovedUnderInboxKeepsItsMessageAndSubfolder() throws Exception {
		mailboxes.createMailbox(ann, "Travel").appendMessage(com.icegreen.greenmail.util.GreenMailUtil.createTextEmail(
				"ann@example.test", "bob@example.test", "Tickets", "Train", server.getSmtp().getServerSetup()), new javax.mail.Flags(), new java.util.Date());
		mailboxes.createMailbox(ann, "Travel.Trips");
		MessagesHostActivity host = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		final FoldersListActivity folders = openFolders(host);
		final FoldersListFragment tab = foldersTab(folders);
		await(() -> names(tab).contains("Travel"));
		rowMenu(tab, "Travel", "Move");
		com.elmelia.activity.messageactivity.MessageSteps.pickFolder(folders, "INBOX");
		await(() -> onServer("INBOX.Travel.Trips") && !onServer("Travel") && !names(tab).contains("Travel"));
		assertEquals(1, mailboxes.getFolder(ann, "INBOX.Travel").getMessageCount());
	}

	/** The row's menu (the list's long press), its item of the title shown picked. */
	private static void rowMenu(FoldersListFragment tab, String name, String title) {
		ListView list = (ListView) tab.getView().findViewById(android.R.id.list);
		assertTrue(list.showContextMenuForChild(row(tab, name)));
		ShadowLooper.idleMainLooper();
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (title.equals(String.valueOf(items.getAdapter().getItem(i)))) {
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** The folder's row, the list laid out. */
	private static View row(FoldersListFragment tab, String name) {
		ListView list = (ListView) tab.getView().findViewById(android.R.id.list);
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1000, 8000);
		return list.getChildAt(names(tab).indexOf(name) - list.getFirstVisiblePosition());
	}

	/** The folder's row shows that mark (offline, subscribed) with its picture. */
	private static boolean markShown(FoldersListFragment tab, String name, int mark) {
		ShadowLooper.idleMainLooper();
		android.widget.ImageView shown = (android.widget.ImageView) row(tab, name).findViewById(mark);
		return shown.isShown() && shown.getDrawable() != null && shown.getWidth() > 0 && shown.getHeight() > 0;
	}

	/** How many listeners GreenMail has on the folder: none once no IMAP session holds it open (selected). */
	private int watchers(String name) throws Exception {
		return listeners(name).size();
	}

	/** GreenMail's listeners on the folder: the sessions that select it and the IDLE commands running on it. */
	private List<?> listeners(String name) throws Exception {
		Object folder = mailboxes.getFolder(ann, name);
		java.lang.reflect.Field listeners = folder.getClass().getDeclaredField("_mailboxListeners");
		listeners.setAccessible(true);
		return new ArrayList<Object>((List<?>) listeners.get(folder));
	}

	/** The IDLE command running on the folder on the server (GreenMail's listener of it), or null. */
	private Object idle(String name) throws Exception {
		for (Object listener : listeners(name)) {
			if (listener.getClass().getName().endsWith("$IdleFolderListener")) {
				return listener;
			}
		}
		return null;
	}

	/**
	 * The row's "Folder options", "Subscribed" ticked (stored when the dialog closes): the IMAP
	 * session opens the folder on the server to watch it, as GreenMail sees; un-ticked, the watch
	 * ends and the folder's own connection is let go, so the server no longer holds it open.
	 */
	@Test
	public void folderOptionsSubscribeOnTheServer() throws Exception {
		MessagesHostActivity host = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		final FoldersListFragment tab = foldersTab(openFolders(host));
		await(() -> names(tab).contains("Projects"));
		subscribe(tab, "Projects");
		await(() -> idle("Projects") != null);
		// opened again, the folders screen says so in the folder's row
		final FoldersListFragment again = foldersTab(openFolders(host));
		await(() -> markShown(again, "Projects", R.id.subscribed));
		tickSubscribed(tab, "Projects");
		await(() -> watchers("Projects") == 0);
	}

	/**
	 * Beside five subscribed folders, a folder only set to Offline mode is kept offline as its
	 * options close: which subscriptions to keep is asked for a new subscription only.
	 */
	@Test
	public void offlineModeBesideFiveSubscribedFoldersAsksNothing() throws Exception {
		String[] five = {"Projects", "Receipts", "Travel", "Garden", "Letters"};
		for (String name : new String[] {"Travel", "Garden", "Letters", "Housekeeping"}) {
			mailboxes.createMailbox(ann, name);
		}
		MessagesHostActivity host = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		final FoldersListFragment tab = foldersTab(openFolders(host));
		await(() -> names(tab).contains("Housekeeping") && names(tab).contains("Letters"));
		for (String name : five) {
			tickSubscribed(tab, name);
			await(() -> com.elmelia.models.AccountEntry.find("ann@example.test", name) != null
					&& com.elmelia.models.AccountEntry.find("ann@example.test", name).hidden);
		}
		rowMenu(tab, "Housekeeping", "Folder options");
		android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.RadioButton) options.findViewById(R.id.offline_mode)).setChecked(true);
		options.dismiss();
		ShadowLooper.idleMainLooper();
		assertFalse("asked which subscriptions to keep",
				org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.elmelia.SubscribedFoldersDialog);
		await(() -> com.elmelia.models.AccountEntry.find("ann@example.test", "Housekeeping") != null
				&& com.elmelia.models.AccountEntry.find("ann@example.test", "Housekeeping").deleted);
	}

	/** The row's "Folder options", "Subscribed" ticked, until GreenMail sees the folder watched. */
	private void subscribe(FoldersListFragment tab, String name) throws Exception {
		tickSubscribed(tab, name);
		await(() -> watchers(name) > 0);
	}

	/** The row's "Folder options", its "Subscribed" box clicked and the dialog closed. */
	private static void tickSubscribed(FoldersListFragment tab, String name) {
		rowMenu(tab, name, "Folder options");
		android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		CheckBox subscribed = (CheckBox) options.findViewById(R.id.is_subscribed);
		assertEquals("Subscribed", subscribed.getText().toString());
		subscribed.performClick();
		options.dismiss();
	}

	/** The row's Delete once "Subscribed" was ticked and the folder's watch (an IDLE on the server) runs: the folder leaves the server and the list. */
	@Test
	public void subscribedFolderIsDeleted() throws Exception {
		MessagesHostActivity host = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		final FoldersListFragment tab = foldersTab(openFolders(host));
		await(() -> names(tab).contains("Projects"));
		subscribe(tab, "Projects");
		await(() -> idle("Projects") != null);
		rowMenu(tab, "Projects", "Delete");
		await(() -> !onServer("Projects") && !names(tab).contains("Projects"));
	}

	/**
	 * The folders screen's status line, hidden while it has nothing to tell: a folder list error (as
	 * the list's controller gets it) shows there, readable, with Details (the inbox's picture, whose
	 * word MessagesListTest reads), whose tap opens the error's details; readable too in a picker (a
	 * row's Move) in the dark theme, as the tab words are on both.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void folderListErrorShowsInTheStatusLineWithDetails() throws Exception {
		MessagesHostActivity host = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		final FoldersListActivity folders = openFolders(host);
		final FoldersListFragment tab = foldersTab(folders);
		await(() -> names(tab).contains("Projects"));
		android.widget.TextView status = (android.widget.TextView) tab.getView().findViewById(R.id.status);
		View details = tab.getView().findViewById(R.id.show_details);
		assertFalse("an empty status line", status.isShown());
		tab.controller.onError(new javax.mail.MessagingException("Mailbox is locked"));
		ShadowLooper.idleMainLooper();
		Screens.draw(details);
		Screens.assertShown("status line", status);
		assertTrue(status.getText().toString(), status.getText().toString().contains("Mailbox is locked"));
		assertReads(status);
		assertTabsRead(folders);
		Screens.assertShown("details", details);
		while (shadowOf(folders).getNextStartedActivity() != null) {
		}
		Screens.tap(details);
		assertEquals(com.jalnetor.errors.activity.ErrorActivity.class.getName(), shadowOf(folders).getNextStartedActivity().getComponent().getClassName());
		assertFalse(details.isShown());
		com.elmelia.preferences.Preferences dark = com.elmelia.preferences.Preferences.load();
		dark.theme = 2;
		dark.save();
		rowMenu(tab, "Projects", "Move");
		final FoldersListFragment picked = foldersTab(Robolectric.buildActivity(FoldersListActivity.class, shadowOf(folders).getNextStartedActivityForResult().intent).setup().get());
		await(() -> names(picked).contains("Projects"));
		picked.controller.onError(new javax.mail.MessagingException("Mailbox is locked"));
		ShadowLooper.idleMainLooper();
		assertReads((android.widget.TextView) picked.getView().findViewById(R.id.status));
		assertTabsRead(picked.getActivity());
	}

	/** The tab words (BOOKMARKS, FOLDERS, RECENT) read on the page behind them. */
	private static void assertTabsRead(android.app.Activity screen) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.indicator)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			assertReads((android.widget.TextView) tabs.getChildAt(i));
		}
	}

	/** The text reads (4.5:1 or better) against what the window draws behind it. */
	private static void assertReads(android.widget.TextView text) {
		android.graphics.Bitmap window = Screens.draw(text);
		int background = Screens.colourAt(window, text, text.getWidth() - 2, text.getHeight() / 2);
		int colour = android.support.v4.graphics.ColorUtils.compositeColors(text.getCurrentTextColor(), background);
		assertTrue(text.getText() + " reads: " + Integer.toHexString(colour) + " on " + Integer.toHexString(background), Screens.contrast(colour, background) >= 4.5);
	}
}

package com.elmelia.exchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.activity.account.AccountManualSetupEwsActivity;
import com.elmelia.activity.account.AccountManualSetupOffice365Activity;
import com.elmelia.activity.account.AccountManualSetupWebDavActivity;
import com.elmelia.activity.account.AccountSetupChooseProtocolActivity;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.folderslist.FolderListTab;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.checks.ConnectionRegistry;
import com.elmelia.contacts.Contact;
import com.elmelia.exchange.contacts.ContactCache;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.FolderOperations;
import com.elmelia.models.LocalFolders;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.ExpungeTask;
import com.elmelia.second.AccountSyncTask;
import com.elmelia.second.FolderTask;
import com.elmelia.second.MailOperations;
import com.elmelia.second.SessionRegistry;
import com.elmelia.SyncPolicy;
import com.elmelia.standins.EwsServerStandIn;
import com.elmelia.standins.StandInMailbox;
import com.elmelia.standins.WebDavServerStandIn;
import com.elmelia.sync.ProgressReporter;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exchange accounts added from the app's start through the protocol chooser, against the
 * stand-ins on loopback (the host the user types): the check, the account's inbox sync (run as
 * AccountSync runs it, behind its licence check), the synced message read from the inbox list's
 * row, a move and a delete through the account's session, and a message sent from the compose
 * screen through the server; the WebDAV server's folders listed on the folders screen and one read
 * from the server. Office 365 differs from EWS only in its settings (HTTPS, the typed server).
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in's HTTPS needs the JDK's provider
public class ExchangeAccountTest {
	private static final String ANN = "ann@example.test";
	private StandInMailbox mailbox;
	private EwsServerStandIn server;
	private WebDavServerStandIn webDav;
	private String helloId;

	@Before
	public void fillMailbox() throws Exception {
		mailbox = new StandInMailbox(ANN, "secret");
		helloId = mailbox.deliver("inbox", "From: Bob <bob@example.test>\r\nTo: " + ANN + "\r\nSubject: Hello Ann\r\n"
				+ "Date: Mon, 14 Dec 2026 10:00:00 +0000\r\nMessage-ID: <hello@example.test>\r\n\r\nHi there\r\n").id;
	}

	@After
	public void stopServer() {
		ConnectionRegistry.clearAll();
		AccountManager2 accounts = ServiceLocator.get(AccountManager2.class);
		for (AccountRecord account : accounts.listAll()) {
			accounts.removeAccount(account);
		}
		if (server != null) {
			server.stop();
		}
		if (webDav != null) {
			webDav.stop();
		}
	}

	/** The check runs off the UI thread behind its dialog; returns the texts of the dialog then shown. */
	private static String check(View next) throws InterruptedException {
		next.performClick();
		Dialog checking = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 600 && checking.isShowing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(checking.isShowing());
		Dialog shown = ShadowDialog.getLatestDialog();
		return shown == checking || !shown.isShowing() ? "" : texts(shown.getWindow().getDecorView());
	}

	private static WebView webView(View view) {
		WebView found = view instanceof WebView ? (WebView) view : null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = webView(((ViewGroup) view).getChildAt(i));
		}
		return found;
	}

	private static String texts(View view) {
		StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}

	/** The account's inbox sync, as AccountSync runs it for an EWS account once licensed. */
	private static void syncInbox() throws Exception {
		FolderTask syncer = new ExpungeTask(ANN);
		syncer.prepare(FolderNames.INBOX_ID);
		syncer.execute(FolderNames.INBOX_ID, new ProgressReporter(ANN, FolderNames.INBOX_ID));
		syncer.finish();
	}

	private static void assertInboxHolds(String... ids) {
		OfflineMessageStore store = ServiceLocator.get(OfflineMessageStore.class);
		assertEquals(new HashSet<>(Arrays.asList(ids)), new HashSet<>(store.getRawUidsOrdered(ANN, FolderNames.INBOX_ID)));
	}

	/** The account's session, once the app has connected it. */
	private static MailOperations session() throws InterruptedException {
		SessionRegistry sessions = ServiceLocator.get(SessionRegistry.class);
		for (int i = 0; i < 600 && sessions.getSession(ANN) == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		return sessions.getSession(ANN);
	}

	/**
	 * The list's move, then its delete (FolderOperations, as the list's action mode runs them, on
	 * the stored messages' ids as its rows hold them), each waited for on the server.
	 */
	private void moveAndDelete(String moved, String target, String targetId, String deleted) throws Exception {
		session();
		FolderOperations inbox = new FolderOperations(ANN, FolderNames.INBOX_ID, "Inbox", false, false);
		OfflineMessageStore store = ServiceLocator.get(OfflineMessageStore.class);
		inbox.moveMessages(store.getIdsForRawUids(ANN, new String[]{moved}), ANN, target, false, false, null);
		waitUntilHolds(targetId);
		inbox.deleteMessages(store.getIdsForRawUids(ANN, new String[]{deleted}), SyncPolicy.BasedOnPreferences, null);
		waitUntilHolds("deleteditems");
	}

	private void waitUntilHolds(String folder) throws InterruptedException {
		for (int i = 0; i < 600 && mailbox.subjects(folder).isEmpty(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * The inbox list, opened from the start, shows the synced message; its row opens it beside the
	 * list, which marks it read on the server.
	 */
	private MessagesHostActivity readFromInbox(String id, String subject, String body) throws InterruptedException {
		MessagesHostActivity inbox = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ListView list = (ListView) inbox.findViewById(android.R.id.list);
		int position = rowOf(list, subject);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		View message = inbox.findViewById(R.id.details);
		for (int i = 0; i < 100 && !texts(message).contains(subject); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(texts(message), texts(message).contains(subject));
		// the page's first load is a placeholder; the body follows when it finishes
		WebView page = webView(message.findViewById(R.id.web_container));
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(body));
		for (int i = 0; i < 100 && !mailbox.isRead(id); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(mailbox.isRead(id));
		return inbox;
	}

	/** The position of the list's row that shows the text, once the list has loaded it. */
	private static int rowOf(ListView list, String text) throws InterruptedException {
		int position = -1;
		for (int i = 0; i < 100 && position < 0; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			for (int row = 0; row < list.getAdapter().getCount(); row++) {
				position = texts(list.getAdapter().getView(row, null, list)).contains(text) ? row : position;
			}
		}
		assertTrue(text, position >= 0);
		return position;
	}

	/**
	 * The folders screen (from the inbox's location) lists the server's folder; its row opens the
	 * folder's list, whose count and rows are read from the server.
	 */
	private static void openServerFolder(String name, String subject) throws InterruptedException {
		MessagesHostActivity inbox = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		((View) inbox.getSupportActionBar().getCustomView().findViewById(R.id.location_folder).getParent()).performClick();
		Intent opened;
		do {
			opened = shadowOf(inbox).getNextStartedActivity();
		} while (!FoldersListActivity.class.getName().equals(opened.getComponent().getClassName()));
		FoldersListActivity folders = Robolectric.buildActivity(FoldersListActivity.class, opened).setup().get();
		ListView list = (ListView) folders.getSupportFragmentManager().findFragmentById(1000 + FolderListTab.Folders.ordinal())
				.getView().findViewById(android.R.id.list);
		list.performItemClick(null, rowOf(list, name), 0);
		MessagesHostActivity folder = AccountSteps.follow(folders, MessagesHostActivity.class);
		rowOf((ListView) folder.findViewById(android.R.id.list), subject);
	}

	/** A message written from the account's inbox; sent once the outbox is empty. */
	private static void sendFromInbox() throws InterruptedException {
		MessagesHostActivity inbox = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		inbox.findViewById(R.id.fab).performClick();
		MessageComposeActivity compose = AccountSteps.follow(inbox, MessageComposeActivity.class);
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.test");
		AccountSteps.type(compose, R.id.subject, "Lunch");
		AccountSteps.type(compose, R.id.text, "See you at noon.");
		compose.findViewById(R.id.text).requestFocus();
		ShadowLooper.idleMainLooper();
		ViewGroup toolbar = (ViewGroup) compose.findViewById(R.id.toolbar_right);
		toolbar.getChildAt(toolbar.getChildCount() - 2).performClick();
		for (int i = 0; i < 600 && LocalFolders.getOutboxFolder().countMessages() != 0; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(0, LocalFolders.getOutboxFolder().countMessages());
	}

	/** The EWS account's settings typed (the stand-in on loopback, the password given), up to its check. */
	private AccountManualSetupEwsActivity ewsSettings(String password) throws Exception {
		server = new EwsServerStandIn(mailbox, false);
		AccountSetupChooseProtocolActivity choose = AccountSteps.chooseProtocol(ANN, password);
		choose.findViewById(R.id.ews_button).performClick();
		AccountManualSetupEwsActivity ews = AccountSteps.follow(choose, AccountManualSetupEwsActivity.class);
		((CheckBox) ews.findViewById(R.id.incoming_ssl)).setChecked(false);
		AccountSteps.type(ews, R.id.incoming_host, "127.0.0.1");
		AccountSteps.type(ews, R.id.incoming_port, "" + server.port());
		AccountSteps.type(ews, R.id.incoming_username, ANN);
		return ews;
	}

	@Test
	public void ewsAccountIsCheckedSyncedAndSendsThroughTheServer() throws Exception {
		AccountManualSetupEwsActivity ews = ewsSettings("wrong");

		// The server answers the wrong password with 401: the error names the credentials, nothing is saved.
		String error = check(ews.findViewById(R.id.next_button));
		assertTrue(error, error.contains("Credentials: INVALID"));
		assertEquals(0, ServiceLocator.get(AccountManager2.class).count());

		ShadowDialog.getLatestDialog().dismiss();
		AccountSteps.type(ews, R.id.incoming_password, "secret");
		check(ews.findViewById(R.id.next_button));
		assertTrue(ews.isFinishing());
		assertEquals("ews", ServiceLocator.get(ProviderRegistry.class).findSettingsPair(ANN).incoming.protocol);

		String noticeId = mailbox.deliver("inbox", "From: Bob <bob@example.test>\r\nTo: " + ANN + "\r\nSubject: Notice\r\n"
				+ "Date: Mon, 14 Dec 2026 11:00:00 +0000\r\n\r\nPlease read\r\n").id;
		// The sync also brings the Contacts folder's contacts (one address of their three), which
		// compose offers.
		mailbox.addContact("Carol", "Jones", "carol@example.test");
		syncInbox();
		assertInboxHolds(noticeId, helloId);
		List<Contact> contacts = ServiceLocator.get(ContactCache.class).getAddresses();
		assertEquals(1, contacts.size());
		assertEquals("carol@example.test", contacts.get(0).email);
		readFromInbox(noticeId, "Notice", "Please read");

		// The account's session (what the list's move and delete run on): a move to another
		// server folder, a delete into Deleted Items.
		String projects = mailbox.addFolder(mailbox.folder("msgfolderroot"), "Projects").id;
		moveAndDelete(helloId, projects, projects, noticeId);
		assertEquals(Arrays.asList("Hello Ann"), mailbox.subjects(projects));
		assertEquals(Arrays.asList("Notice"), mailbox.subjects("deleteditems"));
		assertTrue(mailbox.subjects("inbox").isEmpty());
		// A new message (its row may take the deleted one's local id) opens as itself.
		String noteId = mailbox.deliver("inbox", "From: " + ANN + "\r\nTo: " + ANN + "\r\nSubject: Note to self\r\n"
				+ "Date: Mon, 14 Dec 2026 12:00:00 +0000\r\n\r\nBuy milk\r\n").id;
		syncInbox();
		readFromInbox(noteId, "Note to self", "Buy milk");

		// Saved to the server's Drafts, then sent into Sent Items.
		sendFromInbox();
		assertEquals(Arrays.asList("Lunch"), mailbox.subjects("sentitems"));
		assertTrue(mailbox.subjects("drafts").isEmpty());
	}

	/**
	 * A message's Move on an EWS account, in the picker as a device shows it: Travel's Subfolders
	 * tapped and "Choose this folder" picked, the path field and the result name Travel (not its
	 * id), and Done moves the message to Travel on the server.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void chooseThisFolderNamesTheBrowsedFolder() throws Exception {
		StandInMailbox.Folder travel = mailbox.addFolder(mailbox.folder("msgfolderroot"), "Travel");
		mailbox.addFolder(travel, "Trips");
		check(ewsSettings("secret").findViewById(R.id.next_button));
		syncInbox();
		MessagesHostActivity inbox = readFromInbox(helloId, "Hello Ann", "Hi there");
		MessageSteps.pick(inbox, "Move to folder");
		ShadowActivity.IntentForResult chooser = shadowOf(inbox).getNextStartedActivityForResult();
		FoldersListActivity folders = Robolectric.buildActivity(FoldersListActivity.class, chooser.intent).setup().get();
		MessageSteps.openSubfolders(folders, "Travel", "Trips");
		MessageSteps.pick(folders, "Choose this folder");
		assertEquals("Travel", ((TextView) folders.findViewById(R.id.path)).getText().toString());
		Screens.tap(folders.findViewById(R.id.done));
		assertEquals("Travel", shadowOf(folders).getResultIntent().getStringExtra("Name"));
		shadowOf(inbox).receiveResult(chooser.intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
		waitUntilHolds(travel.id);
		assertEquals(Arrays.asList("Hello Ann"), mailbox.subjects(travel.id));
	}

	@Test
	public void office365AccountUsesTheTypedServerOverHttps() throws Exception {
		server = new EwsServerStandIn(mailbox, true);
		AccountSetupChooseProtocolActivity choose = AccountSteps.chooseProtocol(ANN, "secret");
		assertEquals(choose.getString(R.string.technical_office_365), ((TextView) choose.findViewById(R.id.outlook365_button)).getText().toString());
		choose.findViewById(R.id.outlook365_button).performClick();
		Activity office365 = AccountSteps.follow(choose, AccountManualSetupOffice365Activity.class);
		((RadioButton) office365.findViewById(R.id.use_specified_server)).setChecked(true);
		// No server typed: the check shows the server wrong, and nothing is saved.
		String refused = check(office365.getWindow().getDecorView().findViewById(R.id.next));
		assertTrue(refused, refused.contains("Server: INVALID"));
		assertFalse(office365.isFinishing());
		assertEquals(0, ServiceLocator.get(AccountManager2.class).count());
		ShadowDialog.getLatestDialog().dismiss();
		AccountSteps.type(office365, R.id.specified_server, "127.0.0.1:" + server.port());

		check(office365.getWindow().getDecorView().findViewById(R.id.next));
		assertTrue(office365.isFinishing());
		ProviderSettings saved = ServiceLocator.get(ProviderRegistry.class).findSettingsPair(ANN).incoming;
		assertTrue(saved.isOffice365);
		assertFalse(saved.autoDiscover);

		syncInbox();
		assertInboxHolds(helloId);
	}

	@Test
	public void webDavAccountIsCheckedSyncedAndSendsThroughTheServer() throws Exception {
		String projects = mailbox.addFolder(mailbox.folder("msgfolderroot"), "Projects").id;
		webDav = new WebDavServerStandIn(mailbox);
		AccountSetupChooseProtocolActivity choose = AccountSteps.chooseProtocol(ANN, "secret");
		choose.findViewById(R.id.webdav_button).performClick();
		Activity screen = AccountSteps.follow(choose, AccountManualSetupWebDavActivity.class);
		((CheckBox) screen.findViewById(R.id.incoming_ssl)).setChecked(false);
		AccountSteps.type(screen, R.id.incoming_host, "127.0.0.1");
		// an empty port dims Next, as on the EWS screen
		View next = screen.getWindow().getDecorView().findViewById(R.id.next);
		AccountSteps.type(screen, R.id.incoming_port, "");
		assertFalse(next.isEnabled());
		AccountSteps.type(screen, R.id.incoming_port, "" + webDav.port());
		assertTrue(next.isEnabled());
		AccountSteps.type(screen, R.id.incoming_username, ANN);

		check(next);
		assertTrue(screen.isFinishing());
		assertEquals("webdav", ServiceLocator.get(ProviderRegistry.class).findSettingsPair(ANN).incoming.protocol);

		// The inbox sync as AccountSync runs it for a WebDAV account (on its session, the one the
		// app holds now), then a move and a delete through the session.
		new AccountSyncTask(session()).execute(FolderNames.INBOX_ID, new ProgressReporter(ANN, FolderNames.INBOX_ID));
		assertInboxHolds("/" + helloId + ".EML");
		readFromInbox(helloId, "Hello Ann", "Hi there");
		String noticeId = mailbox.deliver("inbox", "From: Bob <bob@example.test>\r\nTo: " + ANN + "\r\nSubject: Notice\r\n"
				+ "Date: Mon, 14 Dec 2026 11:00:00 +0000\r\n\r\nPlease read\r\n").id;
		new AccountSyncTask(session()).execute(FolderNames.INBOX_ID, new ProgressReporter(ANN, FolderNames.INBOX_ID));
		assertInboxHolds("/" + helloId + ".EML", "/" + noticeId + ".EML");
		moveAndDelete("/" + helloId + ".EML", "Projects", projects, "/" + noticeId + ".EML");
		assertEquals(Arrays.asList("Hello Ann"), mailbox.subjects(projects));
		assertEquals(Arrays.asList("Notice"), mailbox.subjects("deleteditems"));
		openServerFolder("Projects", "Hello Ann");

		// Put into the server's Drafts, then moved to its mail submission URI, which sends it.
		sendFromInbox();
		assertEquals(Arrays.asList("Lunch"), mailbox.subjects("sentitems"));
		assertTrue(mailbox.subjects("drafts").isEmpty());
	}
}

package com.elmelia.exchange;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountManualSetupEwsActivity;
import com.elmelia.activity.account.AccountManualSetupOffice365Activity;
import com.elmelia.activity.account.AccountManualSetupWebDavActivity;
import com.elmelia.activity.account.AccountSetupChooseProtocolActivity;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.checks.ConnectionRegistry;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.LocalFolders;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.ExpungeTask;
import com.elmelia.second.AccountSyncTask;
import com.elmelia.second.FolderTask;
import com.elmelia.second.MailOperations;
import com.elmelia.second.SessionRegistry;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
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
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J9: Exchange accounts added from the app's start through the protocol chooser, against the
 * stand-ins on loopback (the host the user types): the check, the account's inbox sync (run as
 * AccountSync runs it, behind its licence check), a move and a delete through the account's
 * session, and a message sent from the compose screen through the server. Office 365 differs from
 * EWS only in its settings (HTTPS, the typed server).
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

	@Test
	public void ewsAccountIsCheckedSyncedAndSendsThroughTheServer() throws Exception {
		server = new EwsServerStandIn(mailbox, false);
		AccountSetupChooseProtocolActivity choose = AccountSteps.chooseProtocol(ANN, "wrong");
		choose.findViewById(R.id.ews_button).performClick();
		AccountManualSetupEwsActivity ews = AccountSteps.follow(choose, AccountManualSetupEwsActivity.class);
		((CheckBox) ews.findViewById(R.id.incoming_ssl)).setChecked(false);
		AccountSteps.type(ews, R.id.incoming_host, "127.0.0.1");
		AccountSteps.type(ews, R.id.incoming_port, "" + server.port());
		AccountSteps.type(ews, R.id.incoming_username, ANN);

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
		syncInbox();
		assertInboxHolds(noticeId, helloId);

		// The account's session (what the list's move and delete run on): a move to another
		// server folder, a delete into Deleted Items.
		String projects = mailbox.addFolder(mailbox.folder("msgfolderroot"), "Projects").id;
		session().moveMessages(FolderNames.INBOX_ID, projects, new String[]{helloId}, new Task());
		session().deleteMessages(FolderNames.INBOX_ID, new String[]{noticeId}, null, SyncPolicy.BasedOnPreferences, new Task());
		assertEquals(Arrays.asList("Hello Ann"), mailbox.subjects(projects));
		assertEquals(Arrays.asList("Notice"), mailbox.subjects("deleteditems"));
		assertTrue(mailbox.subjects("inbox").isEmpty());

		// Saved to the server's Drafts, then sent into Sent Items.
		sendFromInbox();
		assertEquals(Arrays.asList("Lunch"), mailbox.subjects("sentitems"));
		assertTrue(mailbox.subjects("drafts").isEmpty());
	}

	@Test
	public void office365AccountUsesTheTypedServerOverHttps() throws Exception {
		server = new EwsServerStandIn(mailbox, true);
		AccountSetupChooseProtocolActivity choose = AccountSteps.chooseProtocol(ANN, "secret");
		choose.findViewById(R.id.outlook365_button).performClick();
		Activity office365 = AccountSteps.follow(choose, AccountManualSetupOffice365Activity.class);
		((RadioButton) office365.findViewById(R.id.use_specified_server)).setChecked(true);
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
		webDav = new WebDavServerStandIn(mailbox);
		AccountSetupChooseProtocolActivity choose = AccountSteps.chooseProtocol(ANN, "secret");
		choose.findViewById(R.id.webdav_button).performClick();
		Activity screen = AccountSteps.follow(choose, AccountManualSetupWebDavActivity.class);
		((CheckBox) screen.findViewById(R.id.incoming_ssl)).setChecked(false);
		AccountSteps.type(screen, R.id.incoming_host, "127.0.0.1");
		AccountSteps.type(screen, R.id.incoming_port, "" + webDav.port());
		AccountSteps.type(screen, R.id.incoming_username, ANN);

		check(screen.getWindow().getDecorView().findViewById(R.id.next));
		assertTrue(screen.isFinishing());
		assertEquals("webdav", ServiceLocator.get(ProviderRegistry.class).findSettingsPair(ANN).incoming.protocol);

		// The inbox sync as AccountSync runs it for a WebDAV account (on its session), then a
		// move and a delete through the session.
		MailOperations session = session();
		FolderTask syncer = new AccountSyncTask(session);
		syncer.execute(FolderNames.INBOX_ID, new ProgressReporter(ANN, FolderNames.INBOX_ID));
		assertInboxHolds("/" + helloId + ".EML");
		String noticeId = mailbox.deliver("inbox", "From: Bob <bob@example.test>\r\nTo: " + ANN + "\r\nSubject: Notice\r\n"
				+ "Date: Mon, 14 Dec 2026 11:00:00 +0000\r\n\r\nPlease read\r\n").id;
		syncer.execute(FolderNames.INBOX_ID, new ProgressReporter(ANN, FolderNames.INBOX_ID));
		assertInboxHolds("/" + helloId + ".EML", "/" + noticeId + ".EML");
		String projects = mailbox.addFolder(mailbox.folder("msgfolderroot"), "Projects").id;
		session.moveMessages(FolderNames.INBOX_ID, "Projects", new String[]{"/" + helloId + ".EML"}, new Task());
		session.deleteMessages(FolderNames.INBOX_ID, new String[]{"/" + noticeId + ".EML"}, null, SyncPolicy.BasedOnPreferences, new Task());
		assertEquals(Arrays.asList("Hello Ann"), mailbox.subjects(projects));
		assertEquals(Arrays.asList("Notice"), mailbox.subjects("deleteditems"));

		// Put into the server's Drafts, then moved to its mail submission URI, which sends it.
		sendFromInbox();
		assertEquals(Arrays.asList("Lunch"), mailbox.subjects("sentitems"));
		assertTrue(mailbox.subjects("drafts").isEmpty());
	}
}

package com.elmelia.activity.account;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.StoragePaths;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.checks.SendMailTest;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountsCache;
import com.elmelia.preferences.Preferences;
import com.elmelia.threading.queue.CacheStore;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.cache.FolderCache;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.pgp.UnexpectedException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The drawer's "manage accounts" list: an account removed there leaves the app (the start offers
 * no account, the 002 classes' AccountsCache has it no more), and one added after the list was
 * first shown is listed; with one account, the list's "Add account" opens the account setup, and
 * the account added there is listed when the list shows again, under the header row's words.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class ManageAccountsTest {
	private GreenMail server;

	@Before
	public void startServer() {
		server = AccountSteps.startServer();
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void removedAccountLeavesTheAppAndAnAddedOneIsListed() throws Exception {
		AccountSteps.addAccount(server);
		Preferences dark = Preferences.load();
		dark.theme = 2;
		dark.save();
		ManageAccountsActivity accounts = AccountSteps.openAccounts().get();
		// the account's address reads on its row's card, drawn in the dark theme
		TextView name = (TextView) accounts.getWindow().getDecorView().findViewById(R.id.name);
		android.graphics.Bitmap screen = Screens.draw(name);
		Screens.assertShown("address", name);
		assertTrue(Screens.contrast(name.getCurrentTextColor(), Screens.colourAt(screen, name, name.getWidth() - 2, 2)) >= 4.5);
		// The 002 classes' view of the accounts (AccountsCache), asked for before the list changes.
		AccountsCache cache = ServiceLocator.get(AccountsCache.class);
		assertNotNull(cache.getAccountByEmail("ann@example.test"));
		AccountSteps.accountMenu(accounts, "Remove account");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, ServiceLocator.get(AccountManager2.class).count());
		assertNull(cache.getAccountByEmail("ann@example.test"));

		// The start offers no account now; one is added again from there.
		NoAccountsActivity none = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), NoAccountsActivity.class);
		none.findViewById(R.id.next_button).performClick();
		AccountSetupActivity basics = AccountSteps.follow(none, AccountSetupActivity.class);
		AccountSteps.type(basics, R.id.account_email, "ann@example.test");
		AccountSteps.type(basics, R.id.account_password, "secret");
		AccountSteps.next(AccountSteps.manualSetup(AccountSteps.chooseProtocol(basics), R.id.imap_button,
				server.getImaps().getPort(), server.getSmtps().getPort()));

		assertNotNull(AccountSteps.openAccounts().get().getWindow().getDecorView().findViewById(R.id.overflow_button));
		assertNotNull(cache.getAccountByEmail("ann@example.test"));
	}

	@Test
	public void addAccountInTheListsMenuAddsOneThatTheListShowsOnItsReturn() throws Exception {
		AccountSteps.addAccount(server);
		server.setUser("bob@example.test", "bob@example.test", "secret");
		ActivityController<ManageAccountsActivity> list = AccountSteps.openAccounts();
		ManageAccountsActivity accounts = list.get();
		RoboMenu menu = new RoboMenu(accounts);
		accounts.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if ("Add account".contentEquals(menu.getItem(i).getTitle())) {
				accounts.onOptionsItemSelected(menu.getItem(i));
			}
		}
		AccountSetupActivity basics = AccountSteps.follow(accounts, AccountSetupActivity.class);
		assertEquals("", ((TextView) basics.findViewById(R.id.account_email)).getText().toString());
		list.pause().stop();

		// A second account added there; the setup's screens end and the list shows again.
		AccountSteps.type(basics, R.id.account_email, "bob@example.test");
		AccountSteps.type(basics, R.id.account_password, "secret");
		AccountSteps.next(AccountSteps.manualSetup(AccountSteps.chooseProtocol(basics), R.id.imap_button,
				server.getImaps().getPort(), server.getSmtps().getPort()));
		assertEquals(2, ServiceLocator.get(AccountManager2.class).count());
		list.restart().resume();
		String shown = rows(accounts);
		assertTrue(shown, shown.contains("bob@example.test"));
		// with two accounts the list's first row says how to reorder them
		assertTrue(shown, shown.startsWith("Long press to drag and drop|\n"));
	}

	/**
	 * Ann (three messages, two of them opened) removed beside bob (one): her stored messages
	 * and her opened bodies' folder go with her, and the drawer's Combined Inbox counts bob's one;
	 * her folders' work queued by the removal saves no crash report, and bob still syncs and sends.
	 */
	@Test
	public void removedAccountTakesItsMessagesAndBodiesAlong() throws Exception {
		for (String subject : new String[] { "First note", "Second note", "Third note" })
			GreenMailUtil.sendTextEmail("ann@example.test", "bob@example.test", subject, "Body of " + subject, server.getSmtp().getServerSetup());
		AccountSteps.addAccount(server);
		MessagesHostActivity inbox = MessageSteps.syncedInbox();
		MessageSteps.openBody(inbox, "First note", "Body of First note");
		MessageSteps.openBody(inbox, "Second note", "Body of Second note");
		AccountSteps.addAccount(server, "bob@example.test");
		GreenMailUtil.sendTextEmail("bob@example.test", "ann@example.test", "Bob note", "Hi", server.getSmtp().getServerSetup());
		MessageSteps.syncedInbox("bob@example.test");
		File bodies = new File(StoragePaths.getFilesV2Path("partial_cache/ann@example.test"));
		assertTrue(bodies.isDirectory());

		ListView list = (ListView) ((ViewGroup) AccountSteps.openAccounts().get().findViewById(R.id.list_container)).getChildAt(0);
		for (int row = 0; row < list.getChildCount(); row++)
			if (MessageSteps.texts(list.getChildAt(row)).contains("ann@example.test"))
				AccountSteps.accountMenu(list.getChildAt(row), "Remove account");
		// The folder load that the removal queues waits on this lock until the removal's listeners are through,
		// as the protocol cache forgets ann among them: in either order, it then finds her gone.
		AppHelper.connectLock.lock();
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		} finally {
			AppHelper.connectLock.unlock();
		}
		assertEquals("bob@example.test", ServiceLocator.get(AccountManager2.class).listAll().get(0).email);
		try (Cursor rows = AppHelper.getDatabase().rawQuery("SELECT subject FROM offlineMailboxMessages WHERE email = ?", "ann@example.test")) {
			assertEquals(0, rows.getCount());
		}
		assertFalse(bodies.exists());
		ListView drawer = (ListView) AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(),
				MessagesHostActivity.class).findViewById(R.id.left_drawer_list);
		MessageSteps.waitFor("the combined count", () -> MessageSteps.texts(drawer.getAdapter().getView(0, null, drawer)).matches("(?s).*\\|(\\* )?1\\|.*"));

		// The removal queued ann's folder load and sync (a new FolderCache's worker), which throw for an
		// account that is gone: once the worker is through, they are tracked and no crash report is saved.
		CountDownLatch through = new CountDownLatch(1);
		ReflectionHelpers.<CacheStore>getField(FolderCache.forAccount("ann@example.test"), "worker").execute(through::countDown);
		MessageSteps.await(through);
		File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash_report.txt");
		assertFalse(report.exists() ? new String(java.nio.file.Files.readAllBytes(report.toPath())) : "", report.exists());
		assertTrue(ShadowLog.getLogsForTag("Track").stream().anyMatch(log -> log.throwable instanceof UnexpectedException));
		// bob still syncs and sends
		GreenMailUtil.sendTextEmail("bob@example.test", "ann@example.test", "Later note", "Hi again", server.getSmtp().getServerSetup());
		MessageSteps.clickRow(MessageSteps.syncedInbox("bob@example.test"), "Later note");
		MessageComposeActivity compose = SendMailTest.compose("Lunch");
		int received = server.getReceivedMessages().length;
		SendMailTest.pressSend(compose);
		assertTrue(server.waitForIncomingEmail(10000, received + 1));
		assertEquals("Lunch", server.getReceivedMessages()[received].getSubject());
	}

	/** The texts of the list's rows. */
	private static String rows(ManageAccountsActivity accounts) {
		ListView list = (ListView) ((ViewGroup) accounts.findViewById(R.id.list_container)).getChildAt(0);
		StringBuilder rows = new StringBuilder();
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			rows.append(MessageSteps.texts(list.getAdapter().getView(row, null, list))).append('\n');
		}
		return rows.toString();
	}
}

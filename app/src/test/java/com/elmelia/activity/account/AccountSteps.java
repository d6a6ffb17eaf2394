package com.elmelia.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.R;
import com.elmelia.activity.EulaActivity;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;
import com.elmelia.preferences.Preferences;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jalnetor.commons.di.ServiceLocator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps of adding an IMAP account through the app's own screens, against GreenMail on
 * loopback (ann@example.test / secret), shared by the tests that start with an account.
 */
public final class AccountSteps {
	private AccountSteps() {
	}

	/** GreenMail with IMAPS, SMTPS and plain SMTP. */
	public static GreenMail startServer() {
		GreenMail server = new GreenMail(new ServerSetup[]{
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS),
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS),
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)});
		server.start();
		// as the start's: an idle IMAP client is logged out after 30 minutes (RFC 3501), not 30 s
		server.getImaps().setClientSocketTimeout(30 * 60 * 1000);
		server.setUser("ann@example.test", "ann@example.test", "secret");
		return server;
	}

	/**
	 * The start's account list outlives the test's Application (a static cache): the accounts are
	 * removed through the app so that later tests start with none.
	 */
	public static void stopServer(GreenMail server) {
		AccountManager2 accounts = ServiceLocator.get(AccountManager2.class);
		for (AccountRecord account : accounts.listAll()) {
			accounts.removeAccount(account);
		}
		server.stop();
	}

	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Next runs the settings check (an AsyncTask behind the "checking" dialog) to its result. */
	public static void next(Activity screen) throws InterruptedException {
		press(screen, R.id.next);
	}

	/** The same for the screen's button of that id (a check behind a "please wait" dialog). */
	public static void press(Activity screen, int button) throws InterruptedException {
		screen.getWindow().getDecorView().findViewById(button).performClick();
		Dialog checking = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 600 && checking.isShowing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(checking.isShowing());
	}

	/** From the start through the EULA and the manual IMAP screen, filled in but not yet checked. */
	public static AccountManualSetupImapPop3Activity manualSetup(GreenMail server, int outgoingPort) {
		return manualSetup(R.id.imap_button, server.getImaps().getPort(), outgoingPort);
	}

	/** The same for the protocol of the given button (IMAP or POP3) and the server's port for it. */
	public static AccountManualSetupImapPop3Activity manualSetup(int protocolButton, int incomingPort, int outgoingPort) {
		// GreenMail's certificate is its own: the user's "Disable SSL certificates check" setting.
		return manualSetup(chooseProtocol("ann@example.test", "secret"), protocolButton, incomingPort, outgoingPort);
	}

	/** The same from the protocol chooser. */
	public static AccountManualSetupImapPop3Activity manualSetup(AccountSetupChooseProtocolActivity choose, int protocolButton,
			int incomingPort, int outgoingPort) {
		Preferences preferences = Preferences.load();
		preferences.disableCertsCheck = true;
		preferences.save();
		choose.findViewById(protocolButton).performClick();

		AccountManualSetupImapPop3Activity manual = follow(choose, AccountManualSetupImapPop3Activity.class);
		((CheckBox) manual.findViewById(R.id.incoming_ssl)).setChecked(true);
		((CheckBox) manual.findViewById(R.id.outgoing_ssl)).setChecked(true);
		((CheckBox) manual.findViewById(R.id.use_same_credentials)).setChecked(true);
		type(manual, R.id.incoming_host, "127.0.0.1");
		type(manual, R.id.incoming_port, "" + incomingPort);
		type(manual, R.id.outgoing_host, "127.0.0.1");
		type(manual, R.id.outgoing_port, "" + outgoingPort);
		return manual;
	}

	/** The account added and saved: the start then opens its inbox. */
	public static void addAccount(GreenMail server) throws InterruptedException {
		next(manualSetup(server, server.getSmtps().getPort()));
	}

	/** Another account of the server (password "secret"), added from the accounts list's "Add account". */
	public static void addAccount(GreenMail server, String email) throws InterruptedException {
		server.setUser(email, email, "secret");
		ActivityController<ManageAccountsActivity> list = openAccounts();
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(list.get());
		list.get().onCreateOptionsMenu(menu);
		list.get().onOptionsItemSelected(com.elmelia.activity.messageactivity.MessageSteps.item(menu, "Add account"));
		AccountSetupActivity basics = follow(list.get(), AccountSetupActivity.class);
		type(basics, R.id.account_email, email);
		type(basics, R.id.account_password, "secret");
		next(manualSetup(chooseProtocol(basics), R.id.imap_button, server.getImaps().getPort(), server.getSmtps().getPort()));
		list.pause().stop().destroy();
	}

	/** Set by AppTestRunner before each test: ends the app before a restart and empties the statics that outlive an Application, as before each test. */
	public static Runnable emptyStatics;

	/**
	 * The app started anew over its data, as after its process ended: a new Application, whose
	 * start builds the services (the accounts' models among them) again from the database.
	 */
	public static void restartApplication() throws InterruptedException {
		// The background store's pending writes reach the database first: a task scheduled now runs
		// after them, and one scheduled after it only once their batch is committed.
		for (int i = 0; i < 2; i++) {
			final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
			ServiceLocator.get(com.elmelia.background.TaskScheduler.class).schedule(new com.elmelia.background.Task() {
				@Override
				public void execute() {
					done.countDown();
				}
			});
			assertTrue(done.await(60, java.util.concurrent.TimeUnit.SECONDS));
		}
		emptyStatics.run();
		android.app.Application app = new com.elmelia.MyApplication();
		ReflectionHelpers.callInstanceMethod(android.app.Application.class, app, "attach",
				ReflectionHelpers.ClassParameter.from(android.content.Context.class,
						RuntimeEnvironment.getApplication().getBaseContext()));
		app.onCreate();
	}

	/** From the start through the EULA to the setup's basics, the address and password typed. */
	public static AccountSetupActivity basics(String email, String password) {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		EulaActivity eula = follow(start, EulaActivity.class);
		eula.findViewById(R.id.accept).performClick();
		NoAccountsActivity none = follow(follow(eula, StartActivity.class), NoAccountsActivity.class);
		none.findViewById(R.id.next_button).performClick();
		AccountSetupActivity basics = follow(none, AccountSetupActivity.class);
		type(basics, R.id.account_email, email);
		type(basics, R.id.account_password, password);
		return basics;
	}

	/** From the start through the EULA and the setup's basics (address, password) to the protocol chooser. */
	public static AccountSetupChooseProtocolActivity chooseProtocol(String email, String password) {
		return chooseProtocol(basics(email, password));
	}

	/** The setup's basics, filled in: its "manual" opens the protocol chooser. */
	public static AccountSetupChooseProtocolActivity chooseProtocol(AccountSetupActivity basics) {
		basics.findViewById(R.id.manual_button).performClick();
		return follow(basics, AccountSetupChooseProtocolActivity.class);
	}

	/** The start's inbox, its drawer's last row ("manage accounts"): the accounts list. */
	public static ActivityController<ManageAccountsActivity> openAccounts() {
		MessagesHostActivity host = follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		ListView drawer = (ListView) host.findViewById(R.id.left_drawer_list);
		drawer.performItemClick(null, drawer.getAdapter().getCount() - 1, -1);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(ManageAccountsActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ManageAccountsActivity.class, next).setup();
	}

	/** The accounts list's first account, its menu (the row's overflow): the item of that title picked. */
	public static void accountMenu(ManageAccountsActivity accounts, String title) {
		accountMenu(accounts.getWindow().getDecorView(), title);
	}

	/** The same for the first row (its overflow) under the view: an account's row of the list. */
	public static void accountMenu(android.view.View row, String title) {
		row.findViewById(R.id.overflow_button).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (title.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
				menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError(title);
	}

	/**
	 * The inbox's connection bar, once it tells of the account's failed login: its link opens the
	 * error window (AuthFailedDialog), which is returned.
	 */
	public static Dialog openAuthFailedWindow(android.app.Activity inbox) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			android.view.ViewGroup bars = (android.view.ViewGroup) inbox.findViewById(R.id.bottom_bars_container);
			for (int c = 0; c < bars.getChildCount(); c++) {
				android.view.View status = bars.getChildAt(c).findViewById(R.id.text);
				if (bars.getChildAt(c).getVisibility() == android.view.View.VISIBLE && status instanceof TextView
						&& ((TextView) status).getText() instanceof android.text.Spanned) {
					android.text.Spanned link = (android.text.Spanned) ((TextView) status).getText();
					link.getSpans(0, link.length(), android.text.style.ClickableSpan.class)[0].onClick(status);
					return ShadowDialog.getLatestDialog();
				}
			}
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		throw new AssertionError("no failed login in the inbox's connection bar");
	}
}

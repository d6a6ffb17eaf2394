package com.elmelia.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elmelia.R;
import com.elmelia.activity.EulaActivity;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;
import com.elmelia.preferences.Preferences;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jalnetor.commons.di.ServiceLocator;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
		screen.getWindow().getDecorView().findViewById(R.id.next).performClick();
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
		Preferences preferences = Preferences.load();
		preferences.disableCertsCheck = true;
		preferences.save();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		EulaActivity eula = follow(start, EulaActivity.class);
		eula.findViewById(R.id.accept).performClick();
		NoAccountsActivity none = follow(follow(eula, StartActivity.class), NoAccountsActivity.class);
		none.findViewById(R.id.next_button).performClick();

		AccountSetupActivity basics = follow(none, AccountSetupActivity.class);
		type(basics, R.id.account_email, "ann@example.test");
		type(basics, R.id.account_password, "secret");
		basics.findViewById(R.id.manual_button).performClick();

		AccountSetupChooseProtocolActivity choose = follow(basics, AccountSetupChooseProtocolActivity.class);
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

	/** Part 7: from the start through the EULA and the setup's basics (address, password) to the protocol chooser. */
	public static AccountSetupChooseProtocolActivity chooseProtocol(String email, String password) {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		EulaActivity eula = follow(start, EulaActivity.class);
		eula.findViewById(R.id.accept).performClick();
		NoAccountsActivity none = follow(follow(eula, StartActivity.class), NoAccountsActivity.class);
		none.findViewById(R.id.next_button).performClick();
		AccountSetupActivity basics = follow(none, AccountSetupActivity.class);
		type(basics, R.id.account_email, email);
		type(basics, R.id.account_password, password);
		basics.findViewById(R.id.manual_button).performClick();
		return follow(basics, AccountSetupChooseProtocolActivity.class);
	}
}

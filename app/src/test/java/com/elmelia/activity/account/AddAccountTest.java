package com.elmelia.activity.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.EulaActivity;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.providers.ProviderSettingsPair;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J4: an IMAP account added from the app's start through the manual screens, checked against
 * GreenMail on loopback, saved; the start then opens its inbox.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class AddAccountTest {
	private GreenMail server;

	@Before
	public void startServer() throws ReflectiveOperationException {
		// AccountUtils keeps the accounts model it first looked up; each test has its own Application.
		java.lang.reflect.Field model = com.elmelia.AccountUtils.class.getDeclaredField("model");
		model.setAccessible(true);
		model.set(null, null);
		server = new GreenMail(new ServerSetup[]{
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS),
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS),
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)});
		server.start();
		server.setUser("ann@example.test", "ann@example.test", "secret");
	}

	@After
	public void stopServer() {
		// The start's account list outlives the test's Application (a static cache): the account
		// is removed through the app so that later tests start with none.
		AccountManager2 accounts = ServiceLocator.get(AccountManager2.class);
		for (AccountRecord account : accounts.listAll()) {
			accounts.removeAccount(account);
		}
		server.stop();
	}

	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Next runs the settings check (an AsyncTask behind the "checking" dialog) to its result. */
	private static void next(Activity screen) throws InterruptedException {
		screen.getWindow().getDecorView().findViewById(R.id.next).performClick();
		Dialog checking = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 200 && checking.isShowing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(checking.isShowing());
	}

	private AccountManualSetupImapPop3Activity manualSetup() {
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
		choose.findViewById(R.id.imap_button).performClick();

		AccountManualSetupImapPop3Activity manual = follow(choose, AccountManualSetupImapPop3Activity.class);
		((CheckBox) manual.findViewById(R.id.incoming_ssl)).setChecked(true);
		((CheckBox) manual.findViewById(R.id.outgoing_ssl)).setChecked(true);
		((CheckBox) manual.findViewById(R.id.use_same_credentials)).setChecked(true);
		type(manual, R.id.incoming_host, "127.0.0.1");
		type(manual, R.id.incoming_port, "" + server.getImaps().getPort());
		type(manual, R.id.outgoing_host, "127.0.0.1");
		type(manual, R.id.outgoing_port, "" + server.getSmtp().getPort());
		return manual;
	}

	@Test
	public void imapAccountIsCheckedSavedAndOpened() throws Exception {
		AccountManualSetupImapPop3Activity manual = manualSetup();
		// The server's plain SMTP port offers neither SSL nor STARTTLS: the check fails, the
		// screen and its error stay, nothing is saved.
		next(manual);
		assertFalse(manual.isFinishing());
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals(0, ServiceLocator.get(AccountManager2.class).count());

		error.dismiss();
		type(manual, R.id.outgoing_port, "" + server.getSmtps().getPort());
		next(manual);
		assertTrue(manual.isFinishing());
		assertEquals(1, ServiceLocator.get(AccountManager2.class).count());
		ProviderSettingsPair saved = ServiceLocator.get(ProviderRegistry.class).findSettingsPair("ann@example.test");
		assertEquals("imap", saved.incoming.protocol);
		assertEquals(server.getImaps().getPort(), saved.incoming.port);
		assertEquals(server.getSmtps().getPort(), saved.outgoing.port);

		StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent inbox = shadowOf(again).getNextStartedActivity();
		assertEquals(MessagesHostActivity.class.getName(), inbox.getComponent().getClassName());
	}
}

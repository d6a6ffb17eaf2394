package com.elmelia.activity.account;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.EulaActivity;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.models.AccountManager2;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.providers.ProviderSettingsPair;
import com.elmelia.standins.AutoconfigStandIn;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import com.icegreen.greenmail.util.GreenMail;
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

/**
 * J4 automatic setup: the first setup screen's "auto" asks the autoconfig service (the stand-in,
 * through the autoconfig.url setting) for the address's domain, logs in to the servers it names
 * (GreenMail) and saves the account; input errors stay on the screen.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountSetupTest {
	private GreenMail server;
	private AutoconfigStandIn autoconfig;

	@Before
	public void startServers() throws Exception {
		server = AccountSteps.startServer();
		server.setUser("olga@quay.test", "olga@quay.test", "secret");
		autoconfig = new AutoconfigStandIn();
		autoconfig.addServer("quay.test", "imap", "127.0.0.1", server.getImaps().getPort());
		autoconfig.addServer("quay.test", "smtp", "127.0.0.1", server.getSmtps().getPort());
		System.setProperty("autoconfig.url", autoconfig.url());
	}

	@After
	public void stopServers() {
		System.clearProperty("autoconfig.url");
		autoconfig.stop();
		AccountSteps.stopServer(server);
	}

	private static AccountSetupActivity setupScreen() {
		Preferences preferences = Preferences.load();
		preferences.disableCertsCheck = true;
		preferences.save();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		EulaActivity eula = AccountSteps.follow(start, EulaActivity.class);
		eula.findViewById(R.id.accept).performClick();
		NoAccountsActivity none = AccountSteps.follow(AccountSteps.follow(eula, StartActivity.class), NoAccountsActivity.class);
		none.findViewById(R.id.next_button).performClick();
		return AccountSteps.follow(none, AccountSetupActivity.class);
	}

	private static void auto(AccountSetupActivity screen) throws InterruptedException {
		screen.findViewById(R.id.auto_button).performClick();
		Dialog checking = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 300 && checking.isShowing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(checking.isShowing());
	}

	@Test
	public void autoFindsTheServersAndSavesTheAccount() throws Exception {
		AccountSetupActivity screen = setupScreen();
		AccountSteps.type(screen, R.id.account_email, "olga@quay.test");
		AccountSteps.type(screen, R.id.account_password, "secret");
		auto(screen);
		assertTrue(screen.isFinishing());
		ProviderSettingsPair saved = ServiceLocator.get(ProviderRegistry.class).findSettingsPair("olga@quay.test");
		assertEquals("imap", saved.incoming.protocol);
		assertEquals(server.getImaps().getPort(), saved.incoming.port);
		assertEquals(server.getSmtps().getPort(), saved.outgoing.port);
	}

	@Test
	public void emptyEmailStaysWithItsMessage() throws Exception {
		AccountSetupActivity screen = setupScreen();
		// The crouton queue is static: one an earlier test's screen left would hold this one back.
		Crouton.cancelAllCroutons();
		screen.findViewById(R.id.auto_button).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(texts(screen.getWindow().getDecorView()).contains("Email required"));
		assertTrue(screen.findViewById(R.id.account_email).hasFocus());
		assertFalse(screen.isFinishing());
		assertEquals(0, ServiceLocator.get(AccountManager2.class).count());
	}

	@Test
	public void wrongPasswordEndsWithTheServersAnswer() throws Exception {
		AccountSetupActivity screen = setupScreen();
		AccountSteps.type(screen, R.id.account_email, "olga@quay.test");
		AccountSteps.type(screen, R.id.account_password, "wrong");
		long started = System.currentTimeMillis();
		auto(screen);
		assertTrue(System.currentTimeMillis() - started < 20000);
		assertFalse(screen.isFinishing());
		TextView status = (TextView) screen.findViewById(R.id.status);
		assertTrue(status.getText().toString(), status.getText().toString().contains("Authentication failed"));
		assertEquals(0, ServiceLocator.get(AccountManager2.class).count());
	}

	@Test
	public void wrongPasswordOnTheManualScreenEndsWithTheServersAnswer() throws Exception {
		AccountManualSetupImapPop3Activity manual = AccountSteps.manualSetup(server, server.getSmtps().getPort());
		AccountSteps.type(manual, R.id.incoming_password, "wrong");
		long started = System.currentTimeMillis();
		AccountSteps.next(manual);
		assertTrue(System.currentTimeMillis() - started < 20000);
		assertFalse(manual.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ServiceLocator.get(AccountManager2.class).count());
	}

	private static String texts(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}

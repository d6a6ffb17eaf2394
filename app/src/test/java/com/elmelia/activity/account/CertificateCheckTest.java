package com.elmelia.activity.account;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.models.AccountManager2;
import com.elmelia.preferences.Preferences;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.certificates.ApplicationKeyStore;
import com.jalnetor.certificates.ui.CertificateChainDialog;
import com.jalnetor.certificates.ui.CertificateDialog;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * During the settings check: with the certificates check on, GreenMail's own certificate
 * shows its chain, whose certificate tapped shows its details whole; accepting the risk stores it in the app's key store, goes on with the check and
 * saves the account, whose own connection then trusts it (the inbox syncs).
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CertificateCheckTest {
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
	public void untrustedCertificateShowsItsChainAndAcceptingSavesTheAccount() throws Exception {
		AccountManualSetupImapPop3Activity manual = AccountSteps.manualSetup(server, server.getSmtps().getPort());
		Preferences preferences = Preferences.load();
		preferences.disableCertsCheck = false;
		preferences.save();
		long started = System.currentTimeMillis();
		AccountSteps.next(manual);
		assertTrue(System.currentTimeMillis() - started < 20000);
		Dialog chain = ShadowDialog.getLatestDialog();
		assertTrue(chain.getClass().getName(), chain instanceof CertificateChainDialog);
		assertTrue(chain.isShowing());
		assertEquals(0, ServiceLocator.get(AccountManager2.class).count());

		// The certificate tapped shows its details, each value whole in the dialog (the list's
		// click follows the tap once its pressed state has shown).
		Screens.tap(((ListView) chain.findViewById(R.id.list)).getChildAt(0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Dialog details = ShadowDialog.getLatestDialog();
		assertTrue(details.getClass().getName(), details instanceof CertificateDialog);
		Screens.draw(details);
		ViewGroup table = (ViewGroup) details.findViewById(R.id.table_layout);
		for (int i = 0; i < table.getChildCount(); i++) {
			TextView value = (TextView) table.getChildAt(i).findViewById(R.id.v1);
			Screens.assertShown("the value " + value.getText(), value);
		}
		details.dismiss();

		chain.findViewById(R.id.accept_the_risk).performClick();
		Dialog checking = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 600 && checking.isShowing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(manual.isFinishing());
		assertEquals(1, ServiceLocator.get(AccountManager2.class).count());
		// The accepted chain is in the app's key store, which the check trusted the second time.
		assertTrue(ServiceLocator.get(ApplicationKeyStore.class).getKeyStore().size() > 0);

		// the account's own connection trusts it: its inbox syncs a message from the server
		server.getManagers().getUserManager().getUser("ann@example.test").deliver(GreenMailUtil.newMimeMessage(
				"From: bob@example.test\r\nTo: ann@example.test\r\nSubject: Trusted\r\n\r\nHello\r\n"));
		MessageSteps.clickRow(MessageSteps.syncedInbox(), "Trusted");
	}
}

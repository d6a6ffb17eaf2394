package com.elmelia.activity.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.models.AccountManager2;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.providers.ProviderSettingsPair;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An IMAP account added from the app's start through the manual screens, checked against
 * GreenMail on loopback, saved; the start then opens its inbox.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class AddAccountTest {
	private GreenMail server;

	@Before
	public void startServer() throws ReflectiveOperationException {
		server = AccountSteps.startServer();
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	@Test
	public void imapAccountIsCheckedSavedAndOpened() throws Exception {
		AccountManualSetupImapPop3Activity manual = AccountSteps.manualSetup(server, server.getSmtp().getPort());
		// The server's plain SMTP port offers neither SSL nor STARTTLS: the check fails, the
		// screen and its error stay, nothing is saved.
		AccountSteps.next(manual);
		assertFalse(manual.isFinishing());
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals(0, ServiceLocator.get(AccountManager2.class).count());

		error.dismiss();
		AccountSteps.type(manual, R.id.outgoing_port, "" + server.getSmtps().getPort());
		AccountSteps.next(manual);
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

	@Test
	public void aRefusedLoginIsNotSavedAndTheErrorWindowOpensTheServerSettings() throws Exception {
		AccountManualSetupImapPop3Activity manual = AccountSteps.manualSetup(server, server.getSmtps().getPort());
		assertEquals(manual.getString(R.string.account_setup_server_label), ((TextView) manual.findViewById(R.id.incoming_host_label)).getText().toString());
		// GreenMail refuses the incoming login: the check's error shows and nothing is saved.
		AccountSteps.type(manual, R.id.incoming_password, "bad-imap");
		AccountSteps.next(manual);
		assertFalse(manual.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ServiceLocator.get(AccountManager2.class).count());
		ShadowDialog.getLatestDialog().dismiss();
		AccountSteps.type(manual, R.id.incoming_password, "secret");
		AccountSteps.next(manual);
		assertTrue(manual.isFinishing());

		// The password changed on the server (the app started anew, its next login): the inbox's bar
		// tells the failed login, and its window's "Server settings" opens the account's settings.
		server.getManagers().getUserManager().getUser("ann@example.test").setPassword("changed");
		AccountSteps.restartApplication();
		MessagesHostActivity inbox = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		AccountSteps.openAuthFailedWindow(inbox).findViewById(R.id.server_settings).performClick();
		Intent settings = shadowOf(inbox).getNextStartedActivity();
		assertEquals(AccountManualSetupImapPop3Activity.class.getName(), settings.getComponent().getClassName());
		assertEquals("ann@example.test", settings.getStringExtra("Email"));
	}
}

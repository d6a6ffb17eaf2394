/*
 * Tests that drive the app's own settings and compose screens under Robolectric, with GreenMail
 * servers standing in for mail hosts. The first test adds an identity and gives it an SMTP server
 * of its own. It sends from compose and checks which server got the message, then rebuilds the app
 * to see the identity kept. The second test walks an identity's Sent mail screen, repeatedly
 * leaving it with Back and reopening it. It hands the result to the identity screen the way the
 * system would. Small helpers search view trees by type, by text or by label, so the tests need no
 * view ids inside dialogs and lists.
 */
package com.elmelia.activity.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.checks.ConnectionRegistry;
import com.elmelia.models.LocalFolders;
import com.elmelia.preferences.AccountPreferencesActivity;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.IdentityPreferencesActivity;
import com.elmelia.preferences.SentMailPrefsActivity;
import com.elmelia.preferences.SettingsSteps;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jalnetor.errors.activity.ErrorActivity;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An identity added from the settings' Identities entry, with its own SMTP server, is listed;
 * compose offers it as a sender at once, a message sent from it goes out through its SMTP server
 * with its Reply-To, and after the app starts anew it is still listed.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class IdentitiesTest {
	/**
	 * The account's server from AccountSteps; the first test expects it to receive nothing, which
	 * proves the identity's mail took the other route.
	 */
	private GreenMail server;
	/**
	 * Plain SMTP only, started and given its user before each test, so the SMTP screen's typed
	 * credentials match.
	 */
	private GreenMail identityServer;

	@Before
	public void startServers() {
		server = AccountSteps.startServer();
		// Port 0 is passed instead of a fixed number; the test reads the actual port back through
		// getSmtp().getPort() when filling the SMTP screen.
		identityServer = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		identityServer.start();
		identityServer.setUser("olga@quay.test", "olga@quay.test", "secret");
	}

	@After
	public void stopServers() {
		// Registered connections are cleared first, then both servers are stopped, the identity's
		// before the account's.
		ConnectionRegistry.clearAll();
		identityServer.stop();
		AccountSteps.stopServer(server);
	}

	/**
	 * Depth-first search that returns the first EditText met, or null when the tree has none; the
	 * add and Reply-To dialogs are searched this way from their decor view.
	 */
	private static EditText editText(android.view.View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = editText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String texts(android.view.View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
		}
		return all.toString();
	}

	/**
	 * Opens the global settings on the account's server, clicks the "identities" entry and follows
	 * the activity that click started.
	 */
	private IdentitiesListActivity openIdentities() throws Exception {
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(server).get();
		SettingsSteps.click(settings, "identities");
		return SettingsSteps.follow(settings, IdentitiesListActivity.class).get();
	}

	@Test
	public void identityOutlivesARestartAndSendsThroughItsOwnSmtp() throws Exception {
		IdentitiesListActivity list = openIdentities();
		// The list must start empty, or the count of one after the restart would prove nothing.
		assertEquals(0, list.views.list.getAdapter().getCount());
		list.findViewById(R.id.create).performClick();
		AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
		editText(add.getWindow().getDecorView()).setText("Olga Park <olga@quay.test>");
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the positive button's posted work run, so the identity screen's start is recorded
		// before it is followed.
		ShadowLooper.idleMainLooper();
		IdentityPreferencesActivity identity = SettingsSteps.follow(list, IdentityPreferencesActivity.class).get();
		assertEquals("olga@quay.test", identity.getTitle().toString());

		SettingsSteps.click(identity, "smtp_settings");
		IdentitySetupSmtpActivity smtp = SettingsSteps.follow(identity, IdentitySetupSmtpActivity.class).get();
		AccountSteps.type(smtp, R.id.outgoing_host, "127.0.0.1");
		AccountSteps.type(smtp, R.id.outgoing_port, "" + identityServer.getSmtp().getPort());
		((CheckBox) smtp.findViewById(R.id.outgoing_ssl)).setChecked(false);
		AccountSteps.type(smtp, R.id.outgoing_username, "olga@quay.test");
		AccountSteps.type(smtp, R.id.outgoing_password, "secret");
		smtp.findViewById(R.id.save_button).performClick();
		// The screen finishing after Save shows the typed settings were accepted.
		assertTrue(smtp.isFinishing());
		// its Reply-To
		SettingsSteps.click(identity, "reply_to");
		AlertDialog replyTo = (AlertDialog) ShadowDialog.getLatestDialog();
		editText(replyTo.getWindow().getDecorView()).setText("olga.replies@quay.test");
		replyTo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// compose offers the new identity at once, without a restart
		MessagesHostActivity inbox = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(),
				MessagesHostActivity.class);
		// Runs the inbox's queued startup work before the compose button is clicked.
		ShadowLooper.idleMainLooper();
		inbox.findViewById(R.id.fab).performClick();
		MessageComposeActivity compose = AccountSteps.follow(inbox, MessageComposeActivity.class);
		// the sender's list: the account and the identity
		compose.findViewById(R.id.sender).performClick();
		ListView senders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(2, senders.getAdapter().getCount());
		// The two senders' order is not fixed, so row 0's text decides whether the identity sits
		// at index 0 or 1.
		int olga = texts(senders.getAdapter().getView(0, null, senders)).contains("olga@quay.test") ? 0 : 1;
		senders.performItemClick(null, olga, olga);
		assertEquals("olga@quay.test", ((TextView) compose.findViewById(R.id.sender)).getText().toString());
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.test");
		AccountSteps.type(compose, R.id.subject, "From Olga");
		AccountSteps.type(compose, R.id.text, "Sent through the identity's own server.");
		// Focus goes to the body and the looper idles before the toolbar is read, so its buttons
		// are in place.
		compose.findViewById(R.id.text).requestFocus();
		ShadowLooper.idleMainLooper();
		ViewGroup toolbar = (ViewGroup) compose.findViewById(R.id.toolbar_right);
		// Clicks the second button from the end of toolbar_right; the wait below shows this sends
		// the message.
		toolbar.getChildAt(toolbar.getChildCount() - 2).performClick();

		// Waits up to 10 seconds for exactly one message on the identity's server.
		assertTrue(identityServer.waitForIncomingEmail(10000, 1));
		MimeMessage received = identityServer.getReceivedMessages()[0];
		assertEquals("From Olga", received.getSubject());
		assertEquals("Olga Park <olga@quay.test>", received.getFrom()[0].toString());
		assertEquals("olga.replies@quay.test", received.getHeader("Reply-To")[0]);
		// Nothing reached the account's own SMTP server.
		assertEquals(0, server.getReceivedMessages().length);
		// the sent message leaves the outbox on its own time: gone before the next test's app starts
		for (int i = 0; i < 300 && LocalFolders.getOutboxFolder().countMessages() != 0; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(0, LocalFolders.getOutboxFolder().countMessages());

		AccountSteps.restartApplication();
		ActivityController<IdentitiesListActivity> again = Robolectric.buildActivity(IdentitiesListActivity.class).setup();
		// After the restart the identity is still listed, read from what was saved.
		assertEquals(1, again.get().views.list.getAdapter().getCount());
	}

	/** Account settings' Sent mail is the account's own: no accounts drop-down; an identity's offers the accounts and opens again on the one it reuses. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void sentMailOffersTheAccountsOnlyFromAnIdentity() throws Exception {
		AccountPreferencesActivity account = SettingsSteps.openAccountSettings(server).get();
		SettingsSteps.clickTitled(account, "Sent mail");
		SentMailPrefsActivity own = SettingsSteps.follow(account, SentMailPrefsActivity.class).get();
		// The decor view is drawn first so that isShown reflects a laid-out screen.
		Screens.draw(own.getWindow().getDecorView());
		assertFalse("the accounts drop-down is shown", own.findViewById(R.id.accounts).isShown());

		GlobalPreferencesActivity settings = SettingsSteps.openSettings(account).get();
		SettingsSteps.clickTitled(settings, "Identities");
		IdentitiesListActivity list = SettingsSteps.follow(settings, IdentitiesListActivity.class).get();
		Screens.draw(list.getWindow().getDecorView());
		Screens.tap(list.findViewById(R.id.create));
		AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
		editText(add.getWindow().getDecorView()).setText("Olga Park <olga@quay.test>");
		Screens.draw(add);
		Screens.tap(add.getButton(DialogInterface.BUTTON_POSITIVE));
		IdentityPreferencesActivity identity = SettingsSteps.follow(list, IdentityPreferencesActivity.class).get();
		SettingsSteps.clickTitled(identity, "Sent mail");
		SentMailPrefsActivity sent = SettingsSteps.follow(identity, SentMailPrefsActivity.class).get();
		Spinner accounts = (Spinner) sent.findViewById(R.id.accounts);
		Screens.draw(accounts);
		// olga@quay.test is no account: the screen opens on "None", with no error screen over it
		for (Intent next = shadowOf(sent).getNextStartedActivity(); next != null; next = shadowOf(sent).getNextStartedActivity()) {
			assertFalse("an error screen opens", ErrorActivity.class.getName().equals(next.getComponent().getClassName()));
		}
		assertFalse(sent.isFinishing());
		assertEquals("None", texts(accounts.getSelectedView()));
		View onServer = labelled(sent, "Save sent mail on the server");
		View browse = labelled(sent, "Browse");
		// With "None" chosen, the device box, the server box and Browse must all be disabled.
		assertFalse(labelled(sent, "Save sent mail on device").isEnabled() || onServer.isEnabled() || browse.isEnabled());
		pick(accounts, "ann@example.test");
		assertTrue(onServer.isEnabled());
		Screens.tap(onServer);
		assertTrue(browse.isEnabled());
		Screens.tap(browse);
		// Browse, once enabled, must start the folder list.
		SettingsSteps.follow(sent, FoldersListActivity.class);
		// back to "None": Browse goes off with the boxes
		pick(accounts, "None");
		assertFalse(onServer.isEnabled());
		assertFalse("Browse with no account", browse.isEnabled());
		// ann picked (her Save sent mail on device changed) and Back: Sent mail opens again on ann, with her settings
		pick(accounts, "ann@example.test");
		Screens.tap(labelled(sent, "Save sent mail on device"));
		// The box's state after the tap is kept, so the reopened screen can be checked against it.
		boolean onDevice = ((CheckBox) labelled(sent, "Save sent mail on device")).isChecked();
		sent = backAndReopenSentMail(identity, sent);
		assertEquals("ann@example.test", texts(((Spinner) sent.findViewById(R.id.accounts)).getSelectedView()));
		CheckBox annOnDevice = (CheckBox) labelled(sent, "Save sent mail on device");
		assertTrue(annOnDevice.isEnabled() && annOnDevice.isChecked() == onDevice);
		// Back with nothing touched keeps ann
		sent = backAndReopenSentMail(identity, sent);
		accounts = (Spinner) sent.findViewById(R.id.accounts);
		assertEquals("ann@example.test", texts(accounts.getSelectedView()));
		// "None" picked and Back clears it
		pick(accounts, "None");
		sent = backAndReopenSentMail(identity, sent);
		assertEquals("None", texts(((Spinner) sent.findViewById(R.id.accounts)).getSelectedView()));
	}

	/** Back from an identity's Sent mail, its result handed to the identity's screen, and its Sent mail opened again. */
	private static SentMailPrefsActivity backAndReopenSentMail(IdentityPreferencesActivity identity, SentMailPrefsActivity sent) {
		// Back must finish the screen, or there would be no result to hand on.
		sent.onBackPressed();
		assertTrue(sent.isFinishing());
		// Delivers the finished screen's result code and intent to the identity screen, as the
		// system would on its return.
		shadowOf(identity).receiveResult(sent.getIntent(), shadowOf(sent).getResultCode(), shadowOf(sent).getResultIntent());
		SettingsSteps.clickTitled(identity, "Sent mail");
		SentMailPrefsActivity again = SettingsSteps.follow(identity, SentMailPrefsActivity.class).get();
		// The drop-down is drawn so that getSelectedView has a row to read.
		Screens.draw(again.findViewById(R.id.accounts));
		return again;
	}

	/** The drop-down opened by a finger and its entry showing the words tapped. */
	private static void pick(Spinner accounts, String entry) {
		// Opens the drop-down with a tap and reads its popup list from the application's latest
		// popup window.
		Screens.tap(accounts);
		ListView offered = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Only the laid-out children of the popup are searched, each matched by its joined texts
		// containing the entry.
		for (int i = 0; i < offered.getChildCount(); i++) {
			if (texts(offered.getChildAt(i)).contains(entry)) {
				Screens.tap(offered.getChildAt(i));
				// A list's click follows a tap only after its pressed state shows, hence the idle
				// of one second.
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a list's tap is its click after the press shows
				return;
			}
		}
		// Fails with the entry sought and the texts that were offered.
		throw new AssertionError(entry + " in " + texts(offered));
	}

	private static View labelled(android.app.Activity screen, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Collects every view under the decor view whose text matches, using Android's text
		// search.
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view may match, so each label used must be unique on the screen.
		assertEquals(text, 1, found.size());
		return found.get(0);
	}
}

package com.elmelia.checks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.Strings;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messagecompose.ComposeTest;
import com.elmelia.activity.messagecompose.DelayedSendScheduler;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.models.ComposeState;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;
import com.elmelia.smtpbackup.SecondarySmtpSetupActivity;
import com.elmelia.smtpbackup.SmtpProvidersListActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A message written on the compose screen (reached from the account's inbox) goes through the
 * outbox and out by SMTP to GreenMail, and the app's Sent holds it; a backup SMTP server (its
 * Validate tests that server alone) sends when the main one fails.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class SendMailTest {
	private GreenMail server;

	@Before
	public void startServer() throws Exception {
		server = AccountSteps.startServer();
		server.setUser("bob@example.test", "bob@example.test", "secret");
		AccountSteps.addAccount(server);
	}

	@After
	public void stopServer() {
		// the send errors are kept for the process (a static map): later tests start with none
		ConnectionRegistry.clearAll();
		AccountSteps.stopServer(server);
	}

	/** The start's inbox, its compose button, a message to bob@ with the subject typed. */
	public static MessageComposeActivity compose(String subject) {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		MessagesHostActivity inbox = AccountSteps.follow(start, MessagesHostActivity.class);
		// the inbox's compose button
		ShadowLooper.idleMainLooper();
		inbox.findViewById(R.id.fab).performClick();
		MessageComposeActivity compose = AccountSteps.follow(inbox, MessageComposeActivity.class);
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.test");
		AccountSteps.type(compose, R.id.subject, subject);
		AccountSteps.type(compose, R.id.text, "See you at noon.");
		return compose;
	}

	public static void pressSend(MessageComposeActivity compose) {
		// the toolbar shows for the field that has the focus
		compose.findViewById(R.id.text).requestFocus();
		ShadowLooper.idleMainLooper();
		ViewGroup toolbar = (ViewGroup) compose.findViewById(R.id.toolbar_right);
		// the toolbar's right side: Send, then the overflow button
		toolbar.getChildAt(toolbar.getChildCount() - 2).performClick();
	}

	@Test
	public void composedMessageGoesOutBySmtpIntoSent() throws Exception {
		MessageComposeActivity compose = compose("Lunch");
		pressSend(compose);
		assertTrue(compose.isFinishing());

		assertTrue(server.waitForIncomingEmail(10000, 1));
		MimeMessage received = server.getReceivedMessages()[0];
		assertEquals("Lunch", received.getSubject());
		assertEquals("bob@example.test", received.getAllRecipients()[0].toString());

		MessageFolder sent = LocalFolders.getSentFolder();
		for (int i = 0; i < 600 && sent.countMessages() == 0; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, sent.countMessages());
		assertEquals(0, LocalFolders.getOutboxFolder().countMessages());
	}

	/** The texts of the dialog shown last. */
	private static String shownMessage() {
		return MessageSteps.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	public void aMessageSentTenMinutesLaterWaitsInDraftsForItsDate() throws Exception {
		MessageComposeActivity compose = compose("Lunch");
		ComposeTest.menu(compose, "Add send delay");
		ComposeTest.choose(ShadowAlertDialog.getLatestAlertDialog(), "10 min. later");
		long sent = System.currentTimeMillis();
		pressSend(compose);
		assertTrue(compose.isFinishing());

		// kept in Drafts with its date, 10 minutes on
		MessageFolder drafts = LocalFolders.getDraftsFolder();
		assertEquals(1, drafts.countMessages());
		String id = "" + drafts.getMessageIds().get(0);
		long due = drafts.getMessageByUid(id).receivedDate.getTime();
		assertTrue(due >= sent + 600000 && due <= System.currentTimeMillis() + 600000);
		assertFalse(server.waitForIncomingEmail(3000, 1));
		assertEquals(0, LocalFolders.getOutboxFolder().countMessages());

		// its date comes (the shared timer runs on the wall clock): the scheduler's timer moves it to
		// the outbox and it goes out
		DelayedSendScheduler.scheduleSend(id, new Date());
		assertTrue(server.waitForIncomingEmail(20000, 1));
		assertEquals("Lunch", server.getReceivedMessages()[0].getSubject());
		assertEquals(0, drafts.countMessages());
	}

	/** The account's menu, "SMTP servers", there Add: the list that opened the backup server's form. */
	private static SmtpProvidersListActivity addBackupServer() {
		ManageAccountsActivity accounts = AccountSteps.openAccounts().get();
		AccountSteps.accountMenu(accounts, "SMTP servers");
		SmtpProvidersListActivity servers = AccountSteps.follow(accounts, SmtpProvidersListActivity.class);
		((ViewGroup) servers.findViewById(R.id.toolbar_left)).getChildAt(0).performClick(); // Add
		return servers;
	}

	@Test
	public void backupServerSendsWhenTheMainFailsAndWhenAllFailTheMessageStaysWithItsError() throws Exception {
		// The backup: a second server (SMTPS), added from the account's menu: "SMTP servers", there Add.
		GreenMail backupServer = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
		backupServer.start();
		backupServer.setUser("ann@example.test", "ann@example.test", "secret");
		SmtpProvidersListActivity servers = addBackupServer();
		SecondarySmtpSetupActivity backup = AccountSteps.follow(servers, SecondarySmtpSetupActivity.class);
		AccountSteps.type(backup, R.id.outgoing_host, "127.0.0.1");
		AccountSteps.type(backup, R.id.outgoing_port, "" + backupServer.getSmtps().getPort());
		((CheckBox) backup.findViewById(R.id.outgoing_ssl)).setChecked(true);
		AccountSteps.type(backup, R.id.outgoing_username, "ann@example.test");
		// Validate tests that server alone: the server's refusal of a wrong password, then success.
		AccountSteps.type(backup, R.id.outgoing_password, "wrong");
		AccountSteps.press(backup, R.id.validate_button);
		assertTrue(shownMessage(), shownMessage().contains("535"));
		AccountSteps.type(backup, R.id.outgoing_password, "secret");
		AccountSteps.press(backup, R.id.validate_button);
		assertTrue(shownMessage(), shownMessage().contains(Strings.getSetupSuccessMessage()));
		backup.findViewById(R.id.save_button).performClick();

		try {
			server.getSmtps().stopService();
			pressSend(compose("Lunch"));
			assertTrue(backupServer.waitForIncomingEmail(10000, 1));
			assertEquals("Lunch", backupServer.getReceivedMessages()[0].getSubject());
			// The sent message leaves the outbox on its own time; the next send finds it gone.
			for (int i = 0; i < 300 && LocalFolders.getOutboxFolder().countMessages() != 0; i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
		} finally {
			backupServer.stop();
		}

		pressSend(compose("Dinner"));
		MessageFolder outbox = LocalFolders.getOutboxFolder();
		for (int i = 0; i < 300 && ConnectionRegistry.size() == 0; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, outbox.countMessages());
		int id = outbox.getMessageIds().get(0);
		assertEquals("Dinner", outbox.getMessageByUid("" + id).accountEmail);
		assertNotNull(ConnectionRegistry.get(id).exception);
		// the inbox shows the outbox's icon for the message that stays
		MessagesHostActivity after = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		assertEquals(android.view.View.VISIBLE, after.findViewById(R.id.icons_bar_stucked_error).getVisibility());
	}

	/**
	 * The account's "SMTP servers" list as a device shows it (360x640): a backup server's row, its
	 * Remove tapped, shows Delete and Cancel; Delete tapped takes the server off the list.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void backupServerRemovedFromTheListAfterItsDelete() throws Exception {
		SmtpProvidersListActivity servers = addBackupServer();
		SecondarySmtpSetupActivity backup = AccountSteps.follow(servers, SecondarySmtpSetupActivity.class);
		AccountSteps.type(backup, R.id.outgoing_host, "127.0.0.1");
		AccountSteps.type(backup, R.id.outgoing_port, "2465");
		AccountSteps.type(backup, R.id.outgoing_username, "ann@example.test");
		AccountSteps.type(backup, R.id.outgoing_password, "secret");
		backup.findViewById(R.id.save_button).performClick();
		shadowOf(servers).receiveResult(backup.getIntent(), Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();

		ListView list = (ListView) servers.findViewById(R.id.list);
		Screens.draw(list);
		assertEquals(1, list.getChildCount());
		Screens.tap(list.getChildAt(0).findViewById(R.id.remove));
		Screens.draw(list);
		View delete = list.getChildAt(0).findViewById(R.id.confirm_delete);
		Screens.assertShown("Cancel", list.getChildAt(0).findViewById(R.id.cancel_delete));
		assertEquals("Delete", ((TextView) delete).getText().toString());
		Screens.tap(delete);
		Screens.draw(list);
		assertEquals(0, list.getAdapter().getCount());
	}

}

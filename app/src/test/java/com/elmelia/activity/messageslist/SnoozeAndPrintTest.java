package com.elmelia.activity.messageslist;

import android.content.Intent;

import com.elmelia.AppTestRunner;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.UiHelper;
import com.elmelia.checks.FolderNames;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.helpers.AppHelper;
import com.elmelia.tasks.ScheduledRefreshTask;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12, J14: the inbox's Snooze (the selection's, "1 hour later") and its menu's Print all, on GreenMail. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class SnoozeAndPrintTest {
	private GreenMail server;

	@Before
	public void startServer() throws Exception {
		server = AccountSteps.startServer();
		AccountSteps.addAccount(server);
		for (String subject : new String[] {"First note", "Second note", "Third note"}) {
			GreenMailUtil.sendTextEmail(ListSteps.ANN, "bob@example.test", subject, subject + " body", server.getSmtp().getServerSetup());
		}
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	/**
	 * Snooze "1 hour later" on a row: it leaves the inbox and is listed under Snoozed (the folders
	 * screen's row); once the clock is past the hour (the snooze's time moved an hour back, and the
	 * task woken as its timer wakes it) it is back in the inbox.
	 */
	@Test
	public void snoozedRowLeavesTheInboxAndComesBackAfterTheHour() throws Exception {
		final MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		android.view.Menu selection = ListSteps.select(inbox, 1);
		selection.performIdentifierAction(MessageSteps.item(selection, "Snooze").getItemId(), 0);
		MessageSteps.choose("1 hour later");
		ListSteps.waitFor(() -> !ListSteps.rows(ListSteps.list(inbox)).contains("|Third note|")
				&& ListSteps.rows(ListSteps.list(inbox)).contains("|Second note|"));

		// the Snoozed folder's list (its row's path; no built tab of the folders screen lists the
		// special folders, README), opened as a folder row opens its list
		while (shadowOf(inbox).getNextStartedActivity() != null) {
		}
		UiHelper.openFolderByUser(inbox, ListSteps.ANN, FolderNames.SPAM_FOLDER_PATH, "Snoozed");
		final MessagesHostActivity snoozed = AccountSteps.follow(inbox, MessagesHostActivity.class);
		ListSteps.waitFor(() -> ListSteps.rows(ListSteps.list(snoozed)).contains("|Third note|"));

		AppHelper.getDatabase().execSQL("UPDATE offlineMailboxMessages SET snoozedUntil = snoozedUntil - 3600000");
		ServiceLocator.get(ScheduledRefreshTask.class).signal();
		ListSteps.waitFor(() -> ListSteps.rows(ListSteps.list(inbox)).contains("|Third note|"));
	}

	/** The inbox menu's Print all hands the print app one file holding each message's subject and body. */
	@Test
	public void printAllPrintsTheListsMessages() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		ListSteps.pick(inbox, "Print all");
		final Intent[] print = new Intent[1];
		ListSteps.waitFor(() -> {
			org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(inbox).getNextStartedActivityForResult();
			if (next != null && Intent.ACTION_SEND.equals(next.intent.getAction())) {
				print[0] = next.intent;
			}
			return print[0] != null;
		});
		String printed = new String(Files.readAllBytes(new File(print[0].getData().getPath()).toPath()), StandardCharsets.UTF_8);
		for (String subject : new String[] {"First note", "Second note", "Third note"}) {
			assertTrue(printed, printed.contains(subject + "\n\n" + subject + " body"));
		}
	}
}

package com.elmelia.rules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.SettingsSteps;
import com.elmelia.rules.view.RuleEditorActions;
import com.elmelia.rules.view.RuleEditorActivity;
import com.elmelia.rules.view.RuleEditorMatchBy;
import com.elmelia.rules.view.RulesListActivity;
import com.elmelia.second.FolderSyncTask;
import com.elmelia.second.SessionRegistry;
import com.elmelia.second.imap.ImapSession;
import com.elmelia.sync.ProgressReporter;
import com.elmelia.tasks.background.BackgroundTask;
import com.elmelia.tasks.background.TaskQueues;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20 from the settings' "Mail rules": a rule created on the list is edited on the editor's
 * screens (the sender and the subject typed on "Match by", a move to a folder on "Actions"), saved,
 * and the list shows it; the inbox's next sync moves the new mail of that sender or subject to that
 * folder on the server.
 * The sync stands behind the licence check, so it is run as AccountSync runs it (SyncOnDemandTest).
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class RuleEditorTest {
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
	public void matchByAndActionsAreSavedWithTheRule() throws Exception {
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(server).get();
		SettingsSteps.click(settings, "mail_rules");
		ActivityController<RulesListActivity> list = SettingsSteps.follow(settings, RulesListActivity.class);
		list.get().findViewById(R.id.create).performClick();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		find(name.getWindow().getDecorView(), EditText.class).setText("From Sam");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		RuleEditorActivity editor = SettingsSteps.follow(list.get(), RuleEditorActivity.class).get();

		SettingsSteps.click(editor, "match_by");
		ActivityController<RuleEditorMatchBy> matchBy = SettingsSteps.follow(editor, RuleEditorMatchBy.class);
		matchBy.get().findViewById(R.id.add_address).performClick();
		find(matchBy.get().findViewById(R.id.address_list), EditText.class).setText("sam@spam-sender.test");
		matchBy.get().findViewById(R.id.add_subject).performClick();
		find(matchBy.get().findViewById(R.id.subject_list), EditText.class).setText("Invoice");
		matchBy.pause().stop().destroy();

		SettingsSteps.click(editor, "actions");
		ActivityController<RuleEditorActions> actions = SettingsSteps.follow(editor, RuleEditorActions.class);
		// nothing picked yet: the sound and icon buttons say what they are for
		assertEquals("Choose a sound", ((android.widget.TextView) actions.get().findViewById(R.id.sound)).getHint().toString());
		actions.get().findViewById(R.id.move_checkbox).performClick();
		actions.get().findViewById(R.id.move_target).performClick();
		Intent picker = shadowOf(actions.get()).getNextStartedActivity();
		shadowOf(actions.get()).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("Path", "Projects").putExtra("Name", "Projects"));
		actions.get().onBackPressed();

		Rule rule = null;
		for (Rule r : ServiceLocator.get(RuleManager2.class).getByGroup(RuleGroup.MailFiltering)) {
			if ("From Sam".equals(r.name)) {
				rule = r;
			}
		}
		assertEquals(Arrays.asList("sam@spam-sender.test"), rule.senders);
		assertEquals(Arrays.asList("Invoice"), rule.subject);
		assertEquals("Projects", rule.moveTargetPath);
		assertEquals("ann@example.test", rule.email);

		list.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper();
		ListView rows = (ListView) list.get().findViewById(R.id.rules);
		boolean listed = false;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			listed |= rows.getAdapter().getItem(i) == null ? false : "From Sam".equals(((Rule) rows.getAdapter().getItem(i)).name);
		}
		assertEquals(true, listed);

		GreenMailUser ann = server.getManagers().getUserManager().getUser("ann@example.test");
		server.getManagers().getImapHostManager().createMailbox(ann, "Projects");
		GreenMailUtil.sendTextEmail("ann@example.test", "sam@spam-sender.test", "Offer", "buy", server.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail("ann@example.test", "bob@example.test", "Lunch", "noon", server.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail("ann@example.test", "carol@example.test", "Invoice", "due", server.getSmtp().getServerSetup());
		final CountDownLatch refreshed = new CountDownLatch(1);
		AppHelper.refreshConnection("ann@example.test", new Runnable() {
			@Override
			public void run() {
				refreshed.countDown();
			}
		});
		await(refreshed);
		final CountDownLatch synced = new CountDownLatch(1);
		new BackgroundTask() {
			@Override
			protected void onRun() throws Exception {
				ImapSession session = (ImapSession) ServiceLocator.get(SessionRegistry.class).getSession("ann@example.test");
				FolderSyncTask sync = new FolderSyncTask("ann@example.test", session.getFolderCache());
				try {
					sync.prepare(INBOX);
					sync.execute(INBOX, new ProgressReporter("ann@example.test", INBOX));
				} finally {
					sync.finish();
					synced.countDown();
				}
			}
		}.submit(TaskQueues.checkMailQueue);
		await(synced);
		assertEquals(2, server.getManagers().getImapHostManager().getFolder(ann, "Projects").getMessageCount());
		java.util.Set<String> moved = new java.util.HashSet<String>();
		for (com.icegreen.greenmail.store.StoredMessage m : server.getManagers().getImapHostManager().getFolder(ann, "Projects").getMessages()) {
			moved.add(m.getMimeMessage().getSubject());
		}
		assertEquals(new java.util.HashSet<String>(Arrays.asList("Offer", "Invoice")), moved);
	}

	private static final String INBOX = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";

	private static void await(CountDownLatch latch) throws InterruptedException {
		for (int i = 0; i < 600 && latch.getCount() > 0; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

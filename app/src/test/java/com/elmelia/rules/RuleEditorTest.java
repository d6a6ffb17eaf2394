/*
 * Walks the rule screens reached from the global settings. Each test creates a named rule on a
 * rules list with newRule, then opens the editor's sub-screens through SettingsSteps.click and
 * follow. It changes views there and reads the stored rule back from RuleManager2 by group and
 * name. The first test also syncs the inbox against GreenMail on the check-mail task queue and
 * counts what the server moved into the target folder. Shared helpers find views by type, scroll a
 * view or a list row on screen, and poll a latch while idling the main looper.
 */
package com.elmelia.rules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.ConnectionManagementActivity;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.SettingsSteps;
import com.elmelia.rules.view.RuleEditorActions;
import com.elmelia.rules.view.RuleEditorAccounts;
import com.elmelia.rules.view.RuleEditorActivity;
import com.elmelia.rules.view.RuleEditorMatchBy;
import com.elmelia.rules.view.RuleEditorTime;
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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the settings' "Mail rules": a rule created on the list is edited on the editor's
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
		// The rule made from this list is read back under RuleGroup.MailFiltering further down.
		SettingsSteps.click(settings, "mail_rules");
		ActivityController<RulesListActivity> list = SettingsSteps.follow(settings, RulesListActivity.class);
		RuleEditorActivity editor = newRule(list.get(), "From Sam");

		SettingsSteps.click(editor, "match_by");
		ActivityController<RuleEditorMatchBy> matchBy = SettingsSteps.follow(editor, RuleEditorMatchBy.class);
		// Each add button adds an entry row; find returns the first EditText in depth-first order
		// inside that list.
		matchBy.get().findViewById(R.id.add_address).performClick();
		find(matchBy.get().findViewById(R.id.address_list), EditText.class).setText("sam@spam-sender.test");
		matchBy.get().findViewById(R.id.add_subject).performClick();
		find(matchBy.get().findViewById(R.id.subject_list), EditText.class).setText("Invoice");
		// The screen is taken through its whole lifecycle before the next screen opens, so
		// whatever it stores on leaving is in place for the rule checks below.
		matchBy.pause().stop().destroy();

		SettingsSteps.click(editor, "actions");
		ActivityController<RuleEditorActions> actions = SettingsSteps.follow(editor, RuleEditorActions.class);
		// nothing picked yet: the sound and icon buttons say what they are for
		assertEquals("Choose a sound", ((android.widget.TextView) actions.get().findViewById(R.id.sound)).getHint().toString());
		actions.get().findViewById(R.id.move_checkbox).performClick();
		actions.get().findViewById(R.id.move_target).performClick();
		// The folder picker's result is delivered by hand; its Path extra is what moveTargetPath
		// is checked against below.
		Intent picker = shadowOf(actions.get()).getNextStartedActivity();
		shadowOf(actions.get()).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("Path", "Projects").putExtra("Name", "Projects"));
		// Back leaves Actions; rule() then reads the rule from RuleManager2, not from any screen.
		actions.get().onBackPressed();

		Rule rule = rule(RuleGroup.MailFiltering, "From Sam");
		assertEquals(Arrays.asList("sam@spam-sender.test"), rule.senders);
		assertEquals(Arrays.asList("Invoice"), rule.subject);
		assertEquals("Projects", rule.moveTargetPath);
		assertEquals("ann@example.test", rule.email);

		// Cycling the list through stop and restart makes it show current data, so the new rule's
		// row can be found; null items are skipped by the check below.
		list.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper();
		ListView rows = (ListView) list.get().findViewById(R.id.rules);
		boolean listed = false;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			listed |= rows.getAdapter().getItem(i) == null ? false : "From Sam".equals(((Rule) rows.getAdapter().getItem(i)).name);
		}
		assertEquals(true, listed);

		// Projects is created on the server only now, after the rule names it. Of the three
		// messages, Offer matches the sender and Invoice matches the subject, so two should move
		// and Lunch should stay.
		GreenMailUser ann = server.getManagers().getUserManager().getUser("ann@example.test");
		server.getManagers().getImapHostManager().createMailbox(ann, "Projects");
		GreenMailUtil.sendTextEmail("ann@example.test", "sam@spam-sender.test", "Offer", "buy", server.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail("ann@example.test", "bob@example.test", "Lunch", "noon", server.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail("ann@example.test", "carol@example.test", "Invoice", "due", server.getSmtp().getServerSetup());
		// refreshConnection reports completion through the callback; the latch carries that to
		// await, which keeps the main looper running meanwhile.
		final CountDownLatch refreshed = new CountDownLatch(1);
		AppHelper.refreshConnection("ann@example.test", new Runnable() {
			@Override
			public void run() {
				refreshed.countDown();
			}
		});
		await(refreshed);
		final CountDownLatch synced = new CountDownLatch(1);
		// Runs the sync as a task on TaskQueues.checkMailQueue with the account's IMAP session
		// from SessionRegistry. finish and countDown sit in finally, so await stops waiting even
		// if prepare or execute throws.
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
		// Expects two of the three messages in Projects; the set of subjects then confirms which
		// two.
		assertEquals(2, server.getManagers().getImapHostManager().getFolder(ann, "Projects").getMessageCount());
		java.util.Set<String> moved = new java.util.HashSet<String>();
		for (com.icegreen.greenmail.store.StoredMessage m : server.getManagers().getImapHostManager().getFolder(ann, "Projects").getMessages()) {
			moved.add(m.getMimeMessage().getSubject());
		}
		assertEquals(new java.util.HashSet<String>(Arrays.asList("Offer", "Invoice")), moved);
	}

	/** A connection rule's settings: the interval typed, then a sleep mode picked, is what the rule keeps. */
	@Test
	public void theTypedIntervalIsKeptWhenAModeIsPicked() throws Exception {
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(server).get();
		SettingsSteps.click(settings, "connection_management");
		ActivityController<RulesListActivity> list = SettingsSteps.follow(settings, RulesListActivity.class);
		RuleEditorActivity editor = newRule(list.get(), "Evening");

		// The editor starts ConnectionManagementActivity, and it is built from that same intent so
		// its result can be returned against it.
		SettingsSteps.click(editor, "connection_management");
		Intent opened = shadowOf(editor).getNextStartedActivity();
		ConnectionManagementActivity connection = Robolectric.buildActivity(ConnectionManagementActivity.class, opened).setup().get();
		((EditText) connection.findViewById(R.id.check_mail_interval_xxx)).setText("30");
		// After this tap, the rule's sleepMode is expected to read 3.
		connection.findViewById(R.id.prevent_device_from_sleeping).performClick();
		connection.onBackPressed();
		assertTrue(connection.isFinishing());
		// The finished screen's result code and intent are passed back to the editor by hand, and
		// that is how the editor receives the interval and mode.
		shadowOf(editor).receiveResult(opened, shadowOf(connection).getResultCode(), shadowOf(connection).getResultIntent());

		Rule evening = rule(RuleGroup.ConnectionManagement, "Evening");
		assertEquals(30, evening.checkMailInterval);
		assertEquals(3, evening.sleepMode);
	}

	/**
	 * On a phone-sized screen, a notification rule's Time (both times set, Done), Days (a day
	 * untapped, OK) and Accounts (the account ticked, Done) are stored and acted on; the list, for
	 * every account, shows no account dropdown, and its arrows (their words shown) move the rule up and down.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void timeDaysAccountsAndOrderAreSetOnTheirScreens() throws Exception {
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(server).get();
		SettingsSteps.click(settings, "notification_rules");
		ActivityController<RulesListActivity> list = SettingsSteps.follow(settings, RulesListActivity.class);
		// At the w360dp-h640dp size this test runs at, the list's accounts dropdown is expected
		// not to be shown.
		assertEquals(false, list.get().findViewById(R.id.accounts).isShown());
		RuleEditorActivity editor = newRule(list.get(), "Night");

		SettingsSteps.click(editor, "rule_time");
		RuleEditorTime time = SettingsSteps.follow(editor, RuleEditorTime.class).get();
		// Idles so the screen's pending work is done before any view is tapped.
		ShadowLooper.idleMainLooper();
		// any_time is tapped before the pickers are set; the stored hours of 22 and 6 below show
		// that both times took effect.
		Screens.tap(time.findViewById(R.id.any_time));
		((TimePicker) scrolledTo(time.findViewById(R.id.start_time))).setCurrentHour(22);
		((TimePicker) scrolledTo(time.findViewById(R.id.end_time))).setCurrentHour(6);
		// Done sits below the pickers, so it is scrolled on screen first; the screen finishing
		// shows the tap closed it.
		Screens.tap(scrolledTo(time.findViewById(R.id.done)));
		assertTrue(time.isFinishing());

		SettingsSteps.click(editor, "rule_days");
		AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
		Screens.draw(days);
		Screens.assertShown("days preset", days.findViewById(R.id.spinner));
		// Untaps the first day, so the rule should hold every day of RuleDays.ALL_DAYS except the
		// first, which is ALL_DAYS.length - 1 days.
		Screens.tap(((ViewGroup) days.findViewById(R.id.days_container)).getChildAt(0));
		Screens.tap(days.getButton(AlertDialog.BUTTON_POSITIVE));

		SettingsSteps.click(editor, "rule_accounts");
		RuleEditorAccounts accounts = SettingsSteps.follow(editor, RuleEditorAccounts.class).get();
		ShadowLooper.idleMainLooper();
		// any_account is tapped before the account's checkbox; the rule should then match ann but
		// not bob.
		Screens.tap(accounts.findViewById(R.id.any_account));
		View row = ((ListView) accounts.findViewById(R.id.accounts)).getChildAt(0);
		assertEquals("ann@example.test", ((TextView) row.findViewById(R.id.text)).getText().toString());
		Screens.tap(row.findViewById(R.id.checkbox));
		Screens.tap(accounts.findViewById(R.id.done));

		Rule night = rule(RuleGroup.Notification, "Night");
		assertEquals(22, night.startTime.getHours());
		assertEquals(6, night.endTime.getHours());
		assertEquals(false, night.days.contains(RuleDays.ALL_DAYS[0]));
		assertEquals(RuleDays.ALL_DAYS.length - 1, night.days.size());
		assertEquals(true, night.doesSatisfyAccount("ann@example.test"));
		assertEquals(false, night.doesSatisfyAccount("bob@example.test"));

		// Restarting the list reloads its rows, so Night can be found and moved.
		list.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper();
		ListView rows = (ListView) list.get().findViewById(R.id.rules);
		int at = row(rows, "Night");
		// Scrolls the row to the top so that its arrow exists as a child view. A BitmapDrawable
		// marks the arrow's drawn word. Tapping down moves Night one row lower, and tapping up
		// then moves it back to at.
		ImageView down = (ImageView) scrolledTo(rows, at).findViewById(R.id.down);
		assertTrue("Down's word", down.getDrawable() instanceof BitmapDrawable);
		Screens.tap(down);
		assertEquals(at + 1, row(rows, "Night"));
		ImageView up = (ImageView) scrolledTo(rows, at + 1).findViewById(R.id.up);
		assertTrue("Up's word", up.getDrawable() instanceof BitmapDrawable);
		Screens.tap(up);
		assertEquals(at, row(rows, "Night"));
	}

	/** A rule's Accounts: the account ticked stays ticked, and kept, after "any account" is turned on and off again. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void aTickedAccountOutlastsAnyAccount() throws Exception {
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(server).get();
		SettingsSteps.click(settings, "notification_rules");
		RuleEditorActivity editor = newRule(SettingsSteps.follow(settings, RulesListActivity.class).get(), "Night");
		SettingsSteps.click(editor, "rule_accounts");
		RuleEditorAccounts accounts = SettingsSteps.follow(editor, RuleEditorAccounts.class).get();
		ShadowLooper.idleMainLooper();
		ListView rows = (ListView) accounts.findViewById(R.id.accounts);
		Screens.tap(accounts.findViewById(R.id.any_account));
		Screens.tap(rows.getChildAt(0).findViewById(R.id.checkbox));
		// Two taps of any_account turn it on and off again; the checkbox must still be ticked and
		// the saved rule must still match the account.
		for (int i = 0; i < 2; i++) {
			Screens.tap(accounts.findViewById(R.id.any_account));
			ShadowLooper.idleMainLooper();
		}
		assertTrue("ticked", ((CompoundButton) rows.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
		Screens.tap(accounts.findViewById(R.id.done));
		assertEquals(true, rule(RuleGroup.Notification, "Night").doesSatisfyAccount("ann@example.test"));
	}

	/** The list scrolled to show that row at its top. */
	private static View scrolledTo(ListView rows, int position) {
		// setSelection brings the row to the top. The child index is position minus the first
		// visible position, so with row 10 first visible, row 12 is child 2.
		rows.setSelection(position);
		ShadowLooper.idleMainLooper();
		return rows.getChildAt(position - rows.getFirstVisiblePosition());
	}

	/**
	 * Idles first so pending list changes, such as a reorder, are applied before searching;
	 * returns -1 when no row has that name.
	 */
	private static int row(ListView rows, String name) {
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (name.equals(((Rule) rows.getAdapter().getItem(i)).name)) {
				return i;
			}
		}
		return -1;
	}

	/** The list's New: the rule named in its dialog, and its editor opened. */
	private static RuleEditorActivity newRule(RulesListActivity list, String name) {
		// Types the name into the dialog's first EditText; the positive button creates the rule
		// and starts its editor, which follow then builds.
		list.findViewById(R.id.create).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return SettingsSteps.follow(list, RuleEditorActivity.class).get();
	}

	/**
	 * Returns the first rule in the group with that name, or null, in which case the field checks
	 * that follow throw.
	 */
	private static Rule rule(RuleGroup group, String name) {
		for (Rule r : ServiceLocator.get(RuleManager2.class).getByGroup(group)) {
			if (name.equals(r.name)) {
				return r;
			}
		}
		return null;
	}

	private static View scrolledTo(View view) {
		// Asks the view's parents to bring the whole view on screen at once, then checks that it
		// is shown.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		ShadowLooper.idleMainLooper();
		Screens.assertShown("scrolled to", view);
		return view;
	}

	/**
	 * Passed as the folder to both prepare and execute of the inbox sync.
	 */
	private static final String INBOX = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";

	/**
	 * Polls up to 600 times at 100 ms, about a minute, idling the main looper so callbacks posted
	 * there can run. On timeout it returns without failing, and the asserts that follow fail
	 * instead.
	 */
	private static void await(CountDownLatch latch) throws InterruptedException {
		for (int i = 0; i < 600 && latch.getCount() > 0; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Depth-first search: returns the view itself if it matches, otherwise the first match among
	 * its descendants in child order, or null.
	 */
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

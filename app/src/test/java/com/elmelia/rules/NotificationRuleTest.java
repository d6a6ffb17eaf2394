package com.elmelia.rules;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.SettingsSteps;
import com.elmelia.rules.view.RuleEditorActivity;
import com.elmelia.rules.view.RulesListActivity;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The notification settings: the default notification rule, opened from the settings'
 * "Notification rules", has its sound turned off in its notifications dialog, and the settings
 * the new-mail notification reads for the account then have no sound (vibration still on).
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class NotificationRuleTest {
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
	public void soundTurnedOffInTheRuleIsOffForNewMail() throws Exception {
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(server).get();
		assertTrue(atNoon().sound);
		SettingsSteps.click(settings, "notification_rules");
		RulesListActivity list = SettingsSteps.follow(settings, RulesListActivity.class).get();
		ListView rules = (ListView) list.findViewById(R.id.rules);
		for (int i = 0; i < rules.getAdapter().getCount(); i++) {
			if (((Rule) rules.getAdapter().getItem(i)).isDefault) {
				rules.performItemClick(null, i, i);
			}
		}
		RuleEditorActivity editor = SettingsSteps.follow(list, RuleEditorActivity.class).get();

		SettingsSteps.click(editor, "rule_notifications");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.sound)).performClick();
		dialog.dismiss();
		ShadowLooper.idleMainLooper();

		NotificationSettings read = atNoon();
		assertFalse(read.sound);
		assertTrue(read.vibration);
	}

	/** The settings of the rule that matches the account at noon (the start's night rule silences 0-7 h). */
	private static NotificationSettings atNoon() {
		java.util.Calendar noon = new java.util.GregorianCalendar();
		noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
		return RuleMatcher.getNotificationRule("ann@example.test", noon).getNotificationSettings();
	}
}

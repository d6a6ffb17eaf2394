/*
 * Resolves notification settings for an account by matching its notification rule at the current
 * time, then masking each on/off channel with the global preferences.
 */
package com.elmelia.rules;

import com.elmelia.preferences.Preferences;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class NotificationSettingsFactory {

	public static NotificationSettings getNotificationSettings(String account) {
		Calendar calendar = new GregorianCalendar();
		Rule rule = findRule(account, calendar);
		NotificationSettings settings = rule.getNotificationSettings();
		applyPreferences(settings);
		return settings;
	}

	private static Rule findRule(String account, Calendar calendar) {
		return RuleMatcher.getNotificationRule(account, calendar);
	}

	private static void applyPreferences(NotificationSettings settings) {
		Preferences preferences = Preferences.loadCopy();
		// With &= a rule can only narrow the preferences: rule sound on with preference off gives
		// off, while preference on keeps the rule's value.
		settings.sound &= preferences.sound;
		settings.vibration &= preferences.vibration;
		settings.light &= preferences.led;
		settings.icon &= preferences.icon;
	}

}

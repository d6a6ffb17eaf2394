/*
 * Picks the account's notification rule for the current time and ANDs its channel flags with the
 * global preferences.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class RuleChannels {
	private static Rule findRule(String account, Calendar now) {
		return RuleMatcher.findNotificationRule(account, now);
	}

	public static NotificationChannels getChannels(String account) {
		Calendar now = new GregorianCalendar();
		Rule rule = findRule(account, now);
		// rule.name is read unconditionally, so findNotificationRule must not return null here.
		Track.me("Rules", "findMatchingRule (account = %s, now = %s) -> name = %s", account, AppHelper.calendarToString(now), rule.name);
		NotificationChannels channels = rule.getChannels();
		applyPreferences(channels);
		return channels;
	}

	private static void applyPreferences(NotificationChannels channels) {
		Preferences p = Preferences.getInstance();
        // For example, a rule with sound on and preferences with sound off gives sound off;
        // soundUri, icon resource and LED colour are left as the rule set them.
        channels.sound = channels.sound && p.sound;
        channels.vibration = channels.vibration && p.vibration;
        channels.led = channels.led && p.led;
        channels.icon = channels.icon && p.icon;
        Track.me("Rules", "applyChannels (sound = %s, vibration = %s, led = %s, icon = %s)", p.sound, p.vibration, p.led, p.icon);
	}
}

/*
 * Parses the new list value as a decimal int into notificationIcon, then saves and refreshes the
 * summaries. For example, "2" gives 2, and non-numeric text throws before saving.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class NotificationIconListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	NotificationIconListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = (String) newValue;
		owner.preferences.notificationIcon = Integer.parseInt(value);
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}

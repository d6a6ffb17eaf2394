/*
 * Stores the toggled boolean in separateNotifications, saves the global preferences, then
 * refreshes the summaries; returning true accepts the change.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class SeparateNotificationsListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	SeparateNotificationsListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		owner.preferences.separateNotifications = ((Boolean) newValue).booleanValue();
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}

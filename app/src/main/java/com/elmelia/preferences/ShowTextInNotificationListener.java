/*
 * Stores the toggled boolean in showTextInNotification, saves the global preferences, then
 * refreshes the summaries; returning true accepts the change.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class ShowTextInNotificationListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	ShowTextInNotificationListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		owner.preferences.showTextInNotification = ((Boolean) newValue).booleanValue();
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}

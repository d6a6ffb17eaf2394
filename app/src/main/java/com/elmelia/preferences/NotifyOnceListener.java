/*
 * Stores the toggled boolean in notifyOnce, saves the global preferences, then refreshes the
 * summaries; returning true accepts the change.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class NotifyOnceListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	NotifyOnceListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		owner.preferences.notifyOnce = ((Boolean) newValue).booleanValue();
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}

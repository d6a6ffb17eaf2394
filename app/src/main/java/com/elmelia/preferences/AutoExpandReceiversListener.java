/*
 * Stores the toggled boolean in autoExpandReceiversInView, saves the global preferences, then
 * refreshes the summaries; returning true accepts the change.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class AutoExpandReceiversListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	AutoExpandReceiversListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		owner.preferences.autoExpandReceiversInView = ((Boolean) newValue).booleanValue();
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}

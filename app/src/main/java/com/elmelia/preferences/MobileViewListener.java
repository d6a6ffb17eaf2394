/*
 * Stores the toggled boolean in isMobileView, saves the global preferences, then refreshes the
 * summaries; returning true accepts the change.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class MobileViewListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	MobileViewListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		owner.preferences.isMobileView = ((Boolean) newValue).booleanValue();
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}

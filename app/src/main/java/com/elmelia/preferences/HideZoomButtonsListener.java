/*
 * Stores the toggled boolean in hideZoomButtons, saves the global preferences, then refreshes the
 * summaries; returning true accepts the change.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class HideZoomButtonsListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	HideZoomButtonsListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		owner.preferences.hideZoomButtons = ((Boolean) newValue).booleanValue();
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}

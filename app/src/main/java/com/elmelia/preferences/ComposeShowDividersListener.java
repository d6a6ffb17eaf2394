/*
 * Copies the new boolean into composeShowDividers, saves the global preferences, then refreshes
 * the summaries; returning true accepts the change.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class ComposeShowDividersListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	ComposeShowDividersListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		owner.preferences.composeShowDividers = ((Boolean) newValue).booleanValue();
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}

/*
 * Copies the new boolean into promptForDeleteOptions, saves the global preferences, then refreshes
 * the summaries; returning true accepts the change.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class PromptForDeleteListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	PromptForDeleteListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		owner.preferences.promptForDeleteOptions = ((Boolean) newValue).booleanValue();
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}

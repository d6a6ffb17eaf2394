/*
 * Stores the toggled boolean in confirmDelete, saves the global preferences, then refreshes the
 * summaries so they show the stored value.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class ConfirmDeleteListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	ConfirmDeleteListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		owner.preferences.confirmDelete = ((Boolean) newValue).booleanValue();
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}

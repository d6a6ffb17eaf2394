/*
 * Stores the toggled boolean in showCombinedInbox, saves the global preferences, then refreshes
 * the summaries; returning true accepts the change.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class CombinedInboxListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	CombinedInboxListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		owner.preferences.showCombinedInbox = ((Boolean) newValue).booleanValue();
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}

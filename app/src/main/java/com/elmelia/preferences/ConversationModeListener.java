/*
 * Stores the toggled boolean in isConversationMode, saves the global preferences, then refreshes
 * the summaries; returning true accepts the change.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class ConversationModeListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	ConversationModeListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		owner.preferences.isConversationMode = ((Boolean) newValue).booleanValue();
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}

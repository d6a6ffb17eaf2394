/*
 * Copies the new boolean into showSentInConversations, saves the global preferences, then
 * refreshes the summaries; returning true accepts the change.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class ShowSentInConversationsListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	ShowSentInConversationsListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		owner.preferences.showSentInConversations = ((Boolean) newValue).booleanValue();
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}

/*
 * Stores the toggled boolean in confirmSend, saves the global preferences, then refreshes the
 * summaries; returning true accepts the change.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class ConfirmSendListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	ConfirmSendListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		owner.preferences.confirmSend = ((Boolean) newValue).booleanValue();
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}

/*
 * Applies a toggled spam auto-move preference. It stores the new Boolean on the activity's account
 * preferences, saves them and refreshes the summaries. Returning true lets the preference accept
 * the change.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class SpamAutoMoveListener implements Preference.OnPreferenceChangeListener {
	final AccountPreferencesActivity activity;

	SpamAutoMoveListener(AccountPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		activity.accountPreferences.spamAutoMove = ((Boolean) newValue);
		activity.accountPreferences.save();
		activity.updateSummaries();
		return true;
	}
}

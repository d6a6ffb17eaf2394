/*
 * Opens the sent-mail preferences screen for the activity's account on tap and returns true,
 * marking the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class SentMailClickListener implements Preference.OnPreferenceClickListener {
	final IdentityPreferencesActivity activity;

	SentMailClickListener(IdentityPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		SentMailPrefsActivity.start(activity, activity.account);
		return true;
	}
}

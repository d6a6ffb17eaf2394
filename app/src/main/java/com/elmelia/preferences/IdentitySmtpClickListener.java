/*
 * Opens the SMTP setup screen for the account's email and identity when the preference is tapped,
 * then returns false so the preference's default click handling still runs.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.activity.account.IdentitySetupSmtpActivity;

class IdentitySmtpClickListener implements Preference.OnPreferenceClickListener {
	final IdentityPreferencesActivity activity;

	IdentitySmtpClickListener(IdentityPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		IdentitySetupSmtpActivity.start(activity.getSelf(), activity.account.email, activity.account.identity);
		return false;
	}
}

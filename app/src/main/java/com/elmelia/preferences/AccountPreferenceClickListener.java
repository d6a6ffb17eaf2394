/*
 * When the preference is tapped, opens an address dialog prefilled with the account's personal
 * email value, and EmailPersonalDialogListener stores the edited text on the positive button.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.InputDialog;

class AccountPreferenceClickListener implements
		android.preference.Preference.OnPreferenceClickListener {
	final AccountPreferencesActivity activity;

	AccountPreferenceClickListener(AccountPreferencesActivity __activity) {
		activity = __activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		InputDialog d = activity.createAddressDialog(activity.accountPreferences.emailPersonal);
		d.setPositiveListener(new EmailPersonalDialogListener(this, d));
		d.display();
		// True tells the preference framework the click was consumed.
		return true;
	}
}

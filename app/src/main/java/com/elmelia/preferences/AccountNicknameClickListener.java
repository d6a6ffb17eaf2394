/*
 * Opens an input dialog prefilled with the account nickname when the preference is tapped, and
 * gives the dialog to NicknameDialogClickListener to handle its positive button.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.InputDialog;

class AccountNicknameClickListener implements Preference.OnPreferenceClickListener {
	final AccountPreferencesActivity activity;

	AccountNicknameClickListener(AccountPreferencesActivity __activity) {
		activity = __activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		InputDialog d = activity.createBccDialog(activity.accountPreferences.accountNickname);
		d.setPositiveListener(new NicknameDialogClickListener(this, d));
		d.display();
		// True marks the click as consumed.
		return true;
	}
}

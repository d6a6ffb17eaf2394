/*
 * Opens an edit dialog holding the account's current auto-CC value when the preference is clicked.
 * It attaches an AutoCcConfirmListener to that dialog so confirming writes the new text back.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.InputDialog;
import com.elmelia.Strings;

class AccountAutoCcClickListener implements Preference.OnPreferenceClickListener {
	final AccountPreferencesActivity owner;

	AccountAutoCcClickListener(AccountPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		InputDialog selector = owner.createEditDialog(Strings.autoCc(), owner.accountPreferences.autoCc);
		selector.setPositiveListener(new AutoCcConfirmListener(this, selector));
		selector.display();
		// Returning true marks the click as handled.
		return true;
	}
}

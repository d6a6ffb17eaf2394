/*
 * Clicking the identity field preference opens an example dialog titled with the identity field
 * title and preloaded with the account's current value. OK is routed to
 * IdentityFieldDialogListener.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.ConfirmDialog;
import com.elmelia.Strings;

class IdentityFieldClickListener implements Preference.OnPreferenceClickListener {
	final IdentityPreferencesActivity activity;

	IdentityFieldClickListener(IdentityPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		ConfirmDialog dialog = activity.buildExampleDialog(
				Strings.identityFieldTitle(), activity.account.identityField);
		dialog.setOkListener(new IdentityFieldDialogListener(this, dialog));
		dialog.open();
		// Returning true marks the click as handled.
		return true;
	}
}

/*
 * Clicking the color preference opens a confirm dialog preset to the account's current color. OK
 * is routed to IdentityColorDialogListener, which stores the chosen value.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.ConfirmDialog;

class IdentityColorClickListener implements Preference.OnPreferenceClickListener {
	final IdentityPreferencesActivity activity;

	IdentityColorClickListener(IdentityPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		ConfirmDialog dialog = activity.buildColorDialog(
				activity.account.color);
		dialog.setOkListener(new IdentityColorDialogListener(this, dialog));
		dialog.open();
		// Returning true tells the preference framework the click was handled.
		return true;
	}
}

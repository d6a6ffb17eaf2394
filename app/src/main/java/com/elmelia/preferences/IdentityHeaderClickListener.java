/*
 * Clicking the identity header preference opens an example dialog titled with the identity header
 * title and preloaded with the account's current header. OK is routed to
 * IdentityHeaderDialogListener, which stores the value.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.ConfirmDialog;
import com.elmelia.Strings;

class IdentityHeaderClickListener implements Preference.OnPreferenceClickListener {
	final IdentityPreferencesActivity activity;

	IdentityHeaderClickListener(IdentityPreferencesActivity identityPreferencesActivity) {
		activity = identityPreferencesActivity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		ConfirmDialog dialog = activity.buildExampleDialog(Strings.identityHeaderTitle(),
				activity.account.identityHeader);
		dialog.setOkListener(new IdentityHeaderDialogListener(this, dialog));
		dialog.open();
		// Returning true marks the click as handled.
		return true;
	}
}

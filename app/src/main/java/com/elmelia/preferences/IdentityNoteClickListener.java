/*
 * Clicking the note preference opens a plain dialog built with buildDialog, unlike the field and
 * header screens' example dialogs, preloaded with the account's note. OK goes to
 * IdentityNoteDialogListener.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.ConfirmDialog;
import com.elmelia.Strings;

class IdentityNoteClickListener implements Preference.OnPreferenceClickListener {
	final IdentityPreferencesActivity activity;

	IdentityNoteClickListener(IdentityPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		ConfirmDialog dialog = activity.buildDialog(Strings.identityNoteTitle(),
				activity.account.identityNote);
		dialog.setOkListener(new IdentityNoteDialogListener(this, dialog));
		dialog.open();
		// Returning true marks the click as handled.
		return true;
	}
}

/*
 * Whenever the password dialog closes, for whatever reason, the dialog itself is passed to the
 * lock activity's onPasswordEntered rather than any single value.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.af.ChangeLockPasswordDialog;

class LockDialogDismissListener implements DialogInterface.OnDismissListener {
	private final ChangeLockPasswordDialog dialog;
	final LockPreferencesActivity activity;

	LockDialogDismissListener(LockPreferencesActivity activity, ChangeLockPasswordDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		this.activity.onPasswordEntered(this.dialog);
	}
}

/*
 * Connects an InputDialog to SpamBlacklistActivity. The click handler ignores the button index and
 * reads the dialog text only when the click happens, so the activity gets the text as it stands at
 * that moment.
 */
package com.elmelia.spam;

import android.content.DialogInterface;

import com.elmelia.InputDialog;

/**
 * On the dialog button, passes the entered text to activity.addEnteredAddress.
 */
class BlacklistDialogListener implements DialogInterface.OnClickListener {
	final SpamBlacklistActivity activity;
	private final InputDialog inputDialog;

	BlacklistDialogListener(SpamBlacklistActivity activity, InputDialog inputDialog) {
		this.activity = activity;
		this.inputDialog = inputDialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		activity.addEnteredAddress(inputDialog.getText());
	}
}

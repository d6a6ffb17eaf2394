/*
 * Applies a confirmed note: the dialog value is copied into the account, the account is saved,
 * then summaries are refreshed so the screen shows the stored note. The button index is ignored.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.ConfirmDialog;

class IdentityNoteDialogListener implements DialogInterface.OnClickListener {
	final IdentityNoteClickListener parent;
	private final ConfirmDialog dialog;

	IdentityNoteDialogListener(IdentityNoteClickListener parent, ConfirmDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		parent.activity.account.identityNote = dialog.getValue();
		parent.activity.saveAccount();
		parent.activity.refreshSummaries();
	}
}

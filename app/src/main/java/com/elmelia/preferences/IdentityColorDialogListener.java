/*
 * Applies a confirmed color: the dialog value is copied into the account, the account is saved,
 * then summaries are refreshed so the screen shows the saved color. The button index is ignored.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.ConfirmDialog;

class IdentityColorDialogListener implements DialogInterface.OnClickListener {
	final IdentityColorClickListener parent;
	private final ConfirmDialog dialog;

	IdentityColorDialogListener(IdentityColorClickListener parent, ConfirmDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		parent.activity.account.color = dialog.getValue();
		parent.activity.saveAccount();
		parent.activity.refreshSummaries();
	}
}

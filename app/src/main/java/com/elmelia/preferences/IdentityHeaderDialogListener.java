/*
 * Applies a confirmed header: the dialog value is copied into the account, the account is saved,
 * then summaries are refreshed so the screen shows the stored header. The button index is ignored.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.ConfirmDialog;

class IdentityHeaderDialogListener implements DialogInterface.OnClickListener {
	final IdentityHeaderClickListener parent;
	private final ConfirmDialog dialog;

	IdentityHeaderDialogListener(IdentityHeaderClickListener parent, ConfirmDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		parent.activity.account.identityHeader = dialog.getValue();
		parent.activity.saveAccount();
		parent.activity.refreshSummaries();
	}
}

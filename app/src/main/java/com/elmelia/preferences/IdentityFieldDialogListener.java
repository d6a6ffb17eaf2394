/*
 * Applies a confirmed identity field: the dialog value is copied into the account, the account is
 * saved, then summaries are refreshed so the screen shows the stored value. The button index is
 * ignored.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.ConfirmDialog;

class IdentityFieldDialogListener implements DialogInterface.OnClickListener {
	private final ConfirmDialog dialog;
	final IdentityFieldClickListener parent;

	IdentityFieldDialogListener(IdentityFieldClickListener parent, ConfirmDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		parent.activity.account.identityField = dialog.getValue();
		parent.activity.saveAccount();
		parent.activity.refreshSummaries();
	}
}

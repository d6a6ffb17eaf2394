/*
 * Dialog button listener that reads the text typed into its ConfirmDialog and passes it to the
 * activity's addEnteredAddress, whichever button was pressed.
 */
package com.elmelia.spam;

import android.content.DialogInterface;

import com.elmelia.ConfirmDialog;

class BlacklistClickListener implements DialogInterface.OnClickListener {

	final SpamBlacklistActivity activity;
	private final ConfirmDialog account;

	BlacklistClickListener(SpamBlacklistActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		account = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String address = account.getText();
		activity.addEnteredAddress(address);
	}
}

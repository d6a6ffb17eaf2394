/*
 * Cancel button handler for ProgressDialog2; cancelling the dialog fires the cancel listener
 * registered on it.
 */
package com.jalnetor.commons.tasks;

import android.content.DialogInterface;

class CancelButtonListener implements DialogInterface.OnClickListener {

	final ProgressDialog2 owner;

	CancelButtonListener(ProgressDialog2 aOwner) {
		owner = aOwner;
	}

	public void onClick(DialogInterface aDialog, int aWhich) {
		aDialog.cancel();
	}
}

/*
 * Relays a ProgressDialog2 cancellation to its onCancelled, whatever caused the dialog to be
 * cancelled.
 */
package com.jalnetor.commons.tasks;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

	final ProgressDialog2 owner;

	CancelListener(ProgressDialog2 aOwner) {
		owner = aOwner;
	}

	public void onCancel(DialogInterface aDialog) {
		owner.onCancelled();
	}
}

/*
 * Cancel button handler for TextInputDialog; cancelling the dialog fires the
 * TextInputCancelListener registered on it.
 */
package com.jalnetor.commons.tasks;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final TextInputDialog owner;

	CancelClickListener(TextInputDialog aOwner) {
		owner = aOwner;
	}

	public void onClick(DialogInterface aDialog, int aWhich) {
		aDialog.cancel();
	}
}

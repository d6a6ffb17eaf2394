/*
 * Handles the input dialog's positive button by reading the typed text and passing it to the
 * callback. With a null callback the click only closes the dialog.
 */
package com.elmelia;

import android.content.DialogInterface;

import com.jalnetor.commons.utils.StringCallback;

class InputDialogClickListener implements DialogInterface.OnClickListener {
	private final InputDialog inputDialog;
	private final StringCallback callback;

	InputDialogClickListener(InputDialog inputDialog, StringCallback callback) {
		this.inputDialog = inputDialog;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String address = inputDialog.getText();
		if (callback != null) {
			callback.onValue(address);
		}
	}
}

package com.jalnetor.commons.tasks;

import android.content.DialogInterface;

class TextInputCancelListener implements DialogInterface.OnCancelListener {

	final TextInputDialog owner;

	TextInputCancelListener(TextInputDialog aOwner) {
		owner = aOwner;
	}

	/**
	 * Fires for every cancel of the dialog, including the Cancel button.
	 */
	public void onCancel(DialogInterface aDialog) {
		owner.onCancelled();
	}
}

package com.jalnetor.commons.tasks;

import android.content.DialogInterface;

class TextInputOkListener implements DialogInterface.OnClickListener {

	final TextInputDialog owner;

	TextInputOkListener(TextInputDialog aOwner) {
		owner = aOwner;
	}

	/**
	 * Hands the trimmed name to the dialog's owner.
	 */
	public void onClick(DialogInterface aDialog, int aWhich) {
		owner.onNameEntered(owner.getText());
	}
}

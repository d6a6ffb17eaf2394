/*
 * Stores the picked dialog item as a one-based option number and closes the dialog.
 */
package com.elmelia.activity.messagecompose;

import android.content.DialogInterface;

class ChoiceDialogListener implements DialogInterface.OnClickListener{
	final MessageComposeActivity activity;

	ChoiceDialogListener(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Shifted by one, so list index 0 becomes option 1 and index 2 becomes option 3.
		activity.selectedOption = which+1;
		dialog.dismiss();
	}
}

/*
 * Records whether the first item of a dialog was chosen, then closes the dialog.
 */
package com.elmelia.activity.messagecompose;

import android.content.DialogInterface;

class BooleanChoiceListener implements DialogInterface.OnClickListener{
	final MessageComposeActivity activity;

	BooleanChoiceListener(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only index 0 counts as the first option; any other value, including the negative button
		// constants of DialogInterface, stores false.
		if ( which == 0 ) {
			activity.firstOptionChosen = true;
		} else {
			activity.firstOptionChosen = false;
		}
		dialog.dismiss();	
	}
}

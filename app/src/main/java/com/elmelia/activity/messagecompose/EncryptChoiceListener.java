/*
 * Dialog choice handler: choice 0 sets the activity's deliveryReport to true, any other index sets
 * it to false, and the dialog is dismissed in both cases.
 */
package com.elmelia.activity.messagecompose;

import android.content.DialogInterface;

class EncryptChoiceListener implements DialogInterface.OnClickListener {
	final MessageComposeActivity owner;

	EncryptChoiceListener(MessageComposeActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			owner.deliveryReport = true;
		} else {
			owner.deliveryReport = false;
		}
		dialog.dismiss();
	}
}

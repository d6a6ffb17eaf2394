/*
 * Dialog choice handler that stores the chosen priority on the activity and closes the dialog.
 */
package com.elmelia.activity.messagecompose;

import android.content.DialogInterface;

class PriorityChoiceListener implements DialogInterface.OnClickListener {
	final MessageComposeActivity owner;

	PriorityChoiceListener(MessageComposeActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is zero-based, so choice 0 stores importance 1 and choice 2 stores 3.
		owner.importance = which + 1;
		dialog.dismiss();
	}
}

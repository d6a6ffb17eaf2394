/*
 * Calls the activity's checkRecipients when the ConfirmSendTask base class reports confirmation
 * through onConfirmed.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;

import com.elmelia.activity.ConfirmSendTask;

class ActivityTask extends ConfirmSendTask {
	final MessageComposeActivity owner;

	ActivityTask(MessageComposeActivity owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onConfirmed() {
		owner.checkRecipients();
	}
}

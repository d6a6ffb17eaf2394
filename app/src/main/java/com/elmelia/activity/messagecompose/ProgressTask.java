/*
 * Confirmable action whose doAction hands control to the activity's onConfirmedAction; asking for
 * confirmation is left to ConfirmableAction.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;

import com.elmelia.activity.ConfirmableAction;

class ProgressTask extends ConfirmableAction {
	final MessageComposeActivity activity;

	ProgressTask(MessageComposeActivity activity,
			Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void doAction() {
		activity.onConfirmedAction();
	}
}

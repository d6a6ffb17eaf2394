/*
 * Confirm action that reloads through the activity's reloader once the user confirms; nothing is
 * reloaded before onConfirm runs.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;

import com.elmelia.activity.ConfirmAction;

class ReloadTask extends ConfirmAction {
	final MessageComposeActivity activity;

	ReloadTask(MessageComposeActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onConfirm() {
		activity.reloader.reload();
	}
}

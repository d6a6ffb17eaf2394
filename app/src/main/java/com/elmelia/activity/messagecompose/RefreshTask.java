/*
 * ConfirmDeleteDialog subclass that saves the draft through the activity's draftSaver when the
 * dialog reports confirmation.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;

import com.elmelia.activity.ConfirmDeleteDialog;

class RefreshTask extends ConfirmDeleteDialog {
	final MessageComposeActivity owner;

	RefreshTask(MessageComposeActivity owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onConfirmed() {
		owner.draftSaver.save();
	}

}

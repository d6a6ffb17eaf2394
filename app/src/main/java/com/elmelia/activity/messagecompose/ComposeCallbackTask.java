/*
 * Action popup built from body text, an anchor view and an attachment list; its action runs the
 * primary click through the activity's controller.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

import com.elmelia.ActionPopup;

import java.util.List;

class ComposeCallbackTask extends ActionPopup {
	final MessageComposeActivity activity;

	ComposeCallbackTask(MessageComposeActivity activity, String bodyText,
			View v, List attachments) {
		super(bodyText, v, attachments);
		this.activity = activity;
	}

	@Override
	protected void onAction() {
		// Goes through getController(), not through the activity's own handlePrimaryClick that
		// PrimaryActionClickListener uses.
		activity.getController().handlePrimaryClick();
	}
}

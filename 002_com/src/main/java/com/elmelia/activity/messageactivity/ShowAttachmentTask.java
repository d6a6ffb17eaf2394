package com.elmelia.activity.messageactivity;

import android.content.Context;

import com.elmelia.PreferenceMode;
import com.elmelia.activity.ConfirmDeleteDialog;

/**
 * Delete-style confirmation dialog. On confirm it hands the stored PreferenceMode to
 * fragment.proceedAfterConfirm.
 */
class ShowAttachmentTask extends ConfirmDeleteDialog {

	final MessageViewerFragment fragment;
	private final PreferenceMode attachment;

	ShowAttachmentTask(MessageViewerFragment fragment, Context context, PreferenceMode attachment) {
		super(context);
		this.fragment = fragment;
		this.attachment = attachment;
	}

	@Override
	protected void onConfirmed() {
		fragment.proceedAfterConfirm(attachment);
	}
}

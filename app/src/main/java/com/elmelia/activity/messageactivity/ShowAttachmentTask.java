/*
 * Binds a ConfirmDeleteDialog to the fragment and the SyncPolicy to act on. The context goes to
 * the dialog superclass. Only the confirm path is overridden here.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;

import com.elmelia.SyncPolicy;
import com.elmelia.activity.ConfirmDeleteDialog;

/**
 * Delete-style confirmation dialog. On confirm it hands the stored SyncPolicy to
 * fragment.proceedAfterConfirm.
 */
class ShowAttachmentTask extends ConfirmDeleteDialog {

	final MessageViewerFragment fragment;
	private final SyncPolicy attachment;

	ShowAttachmentTask(MessageViewerFragment fragment, Context context, SyncPolicy attachment) {
		super(context);
		this.fragment = fragment;
		this.attachment = attachment;
	}

	@Override
	protected void onConfirmed() {
		fragment.proceedAfterConfirm(attachment);
	}
}

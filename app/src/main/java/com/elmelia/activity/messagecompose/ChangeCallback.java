/*
 * Turns an attachment-errors change notice into a refresh of the attachment list, handed to the
 * activity's runOnUi as a ChangeRunnable rather than done inside this call.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.attachmenterrors.AttachmentErrorsListener;

class ChangeCallback implements AttachmentErrorsListener {
	final MessageComposeActivity activity;

	ChangeCallback(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		activity.runOnUi( new ChangeRunnable( this ) );
	}
}

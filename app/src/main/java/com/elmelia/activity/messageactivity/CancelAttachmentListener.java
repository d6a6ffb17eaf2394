/*
 * Forwards each entry event to the controller's onCancelAttachment, which tracks the cancel and
 * asks the AttachmentController to cancel that attachment.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.attachments.AttachmentEntry;
import com.elmelia.attachments.EntryListener;

class CancelAttachmentListener implements EntryListener {
	final MessageAttachmentController owner;

    CancelAttachmentListener(MessageAttachmentController owner) {
		this.owner = owner;
	}

	@Override
    public void onEntry(AttachmentEntry payload) {
		owner.onCancelAttachment(payload);
	}

}

/*
 * Forwards each item event to the owning MessageAttachmentController, which hands that entry's
 * attachment to its AttachmentController to load.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.activity.messageactivity.listeners.ItemListener;
import com.elmelia.attachments.AttachmentEntry;

class AttachmentActionListener implements ItemListener {
	final MessageAttachmentController owner;

    AttachmentActionListener(MessageAttachmentController owner) {
		this.owner = owner;
	}

	@Override
    public void onItem(AttachmentEntry payload) {
		owner.onDownloadAttachment(payload);
	}

}

/*
 * Adapts the controller's ItemCallback: when an attachment is ready, it posts an
 * AttachmentPostTask through the fragment's runOnUiThread so the controller opens it.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.attachments.ItemCallback;
import com.elmelia.models.Attachment2;

class AttachmentListenerAdapter implements ItemCallback {
	final MessageAttachmentController owner;

    AttachmentListenerAdapter(MessageAttachmentController owner) {
		this.owner = owner;
	}

	@Override
    public void onItemReady(Attachment2 a) {
		owner.runOnUiThread(new AttachmentPostTask(this, a));
    }

}

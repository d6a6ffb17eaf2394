/*
 * Click handler bound to one Attachment2; each click on its view is passed to the owning adapter's
 * showAttachment with that attachment.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

import com.elmelia.models.Attachment2;

class AttachmentClickListener implements View.OnClickListener {
	final AttachmentsAdapter owner;
	private final Attachment2 message;

	AttachmentClickListener(AttachmentsAdapter owner, Attachment2 message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		owner.showAttachment(message);
	}
}

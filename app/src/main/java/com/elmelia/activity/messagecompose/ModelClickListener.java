/*
 * Forwards a click to the adapter's saveAttachment with the attachment bound when the listener was
 * created.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

import com.elmelia.models.Attachment2;

class ModelClickListener implements View.OnClickListener {
	final MessageAttachmentAdapter owner;
	private final Attachment2 model;

	ModelClickListener(MessageAttachmentAdapter owner, Attachment2 model) {
		this.owner = owner;
		this.model = model;
	}

	@Override
	public void onClick(View v) {
		owner.saveAttachment(model);
	}
}

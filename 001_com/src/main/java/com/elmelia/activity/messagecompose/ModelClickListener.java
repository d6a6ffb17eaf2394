package com.elmelia.activity.messagecompose;

import android.view.View;

import com.elmelia.models.Attachment;

/**
 * Click handler bound to one attachment. Tapping asks the adapter to save it.
 */
class ModelClickListener implements View.OnClickListener {
	final MessageAttachmentAdapter owner;
	private final Attachment model;

	ModelClickListener(MessageAttachmentAdapter owner, Attachment model) {
		this.owner = owner;
		this.model = model;
	}

	@Override
	public void onClick(View v) {
		owner.saveAttachment(model);
	}
}

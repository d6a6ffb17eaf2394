package com.elmelia.activity.messageactivity;

import com.elmelia.models.Attachment;

/**
 * Opens one attachment on the UI thread through the controller that owns the adapter.
 */
class AttachmentPostTask implements Runnable {
	final AttachmentListenerAdapter adapter;
	private final Attachment model;

	AttachmentPostTask(AttachmentListenerAdapter adapter, Attachment model) {
		this.adapter = adapter;
		this.model = model;
	}

	@Override
	public void run() {
		adapter.owner.openAttachment(model);
	}
}

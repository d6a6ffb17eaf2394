/*
 * Runnable posted by AttachmentListenerAdapter; when run, it has the adapter's owning controller
 * open the attachment in an AttachmentViewer.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.models.Attachment2;

class AttachmentPostTask implements Runnable {
	final AttachmentListenerAdapter adapter;
	private final Attachment2 model;

	AttachmentPostTask(AttachmentListenerAdapter adapter, Attachment2 model) {
		this.adapter = adapter;
		this.model = model;
	}

	@Override
	public void run() {
		adapter.owner.openAttachment(model);
	}
}

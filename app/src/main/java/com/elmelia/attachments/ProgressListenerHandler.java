/*
 * Save-progress counterpart of ProgressHandler: it ignores attachments without an entry and posts
 * a ProgressListenerTask through runOnUi, which ends in onSaveProgress.
 */
package com.elmelia.attachments;

import com.elmelia.models.Attachment2;

class ProgressListenerHandler implements ProgressListener {
	final AttachmentController controller;

	ProgressListenerHandler(AttachmentController controller) {
		this.controller = controller;
	}

	@Override
	public void onProgressUpdate(Attachment2 downloadItem, long processed,
			long total) {
		AttachmentEntry entry = controller.findEntry(downloadItem);
		if (entry == null) {
			return;
		}
		controller.runOnUi(new ProgressListenerTask(this, entry, processed,
				total));
	}
}

/*
 * Load-progress listener that drops updates for attachments without an entry. Otherwise it posts a
 * ProgressUpdateTask through runOnUi, which ends in onLoadProgress.
 */
package com.elmelia.attachments;

import com.elmelia.models.Attachment2;

class ProgressHandler implements ProgressCallback {
	final AttachmentController controller;

	ProgressHandler(AttachmentController controller) {
		this.controller = controller;
	}

	@Override
	public void onProgress(Attachment2 item, long processed, long total) {
		AttachmentEntry entry = controller.findEntry(item);
		if (entry == null) {
			return;
		}
		controller.runOnUi(new ProgressUpdateTask(this, entry, processed,
				total));
	}
}

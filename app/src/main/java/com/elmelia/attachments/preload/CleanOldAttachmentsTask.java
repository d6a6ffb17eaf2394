/*
 * Runnable that goes through stale attachment records, clearing and saving each one and then
 * deleting the file it pointed to.
 */
package com.elmelia.attachments.preload;

import com.elmelia.models.Attachment2;
import com.elmelia.partial.PartialAttachmentDao;

import java.io.File;
import java.util.List;

class CleanOldAttachmentsTask implements Runnable {
	private final List<Attachment2> items;
	private final PartialAttachmentDao store;

	CleanOldAttachmentsTask(List<Attachment2> items, PartialAttachmentDao store) {
		this.items = items;
		this.store = store;
	}

	@Override
	public void run() {
		for (Attachment2 item : items) {
			File file = null;

			// The path must be captured first because clearAttachment sets localPath to null.
			if (item.localPath != null) {
				file = new File(item.localPath);
			}

			AttachmentCacheUtils.clearAttachment(store, item);
			if (file != null) {
				AttachmentCacheUtils.deleteFile(file);
			}
		}
	}
}

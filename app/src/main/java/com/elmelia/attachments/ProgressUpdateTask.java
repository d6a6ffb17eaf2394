/*
 * Runnable that reports the captured counts as load progress for the entry's item; onLoadProgress
 * stores only the loaded count and ignores the total.
 */
package com.elmelia.attachments;

class ProgressUpdateTask implements Runnable {
	final ProgressHandler handler;
	private final AttachmentEntry entry;
	private final long loaded;
	private final long total;

	ProgressUpdateTask(ProgressHandler handler, AttachmentEntry entry,
			long loaded, long total) {
		this.handler = handler;
		this.entry = entry;
		this.loaded = loaded;
		this.total = total;
	}

	@Override
	public void run() {
		handler.controller.onLoadProgress(entry.item, loaded, total);
	}
}

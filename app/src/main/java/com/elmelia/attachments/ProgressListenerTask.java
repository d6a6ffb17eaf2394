/*
 * Runnable that reports the captured counts as save progress for the entry's item. The controller
 * keeps only the loaded count and discards the total.
 */
package com.elmelia.attachments;

class ProgressListenerTask implements Runnable {
	final ProgressListenerHandler handler;
	private final AttachmentEntry entry;
	private final long loaded;
	private final long total;

	ProgressListenerTask(ProgressListenerHandler handler, AttachmentEntry entry,
			long loaded, long total) {
		this.handler = handler;
		this.entry = entry;
		this.loaded = loaded;
		this.total = total;
	}

	@Override
	public void run() {
		handler.controller.onSaveProgress(entry.item, loaded, total);
	}
}

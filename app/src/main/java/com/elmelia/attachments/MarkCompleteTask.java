/*
 * Runnable that checks whether the event's attachment is flagged loaded when it runs. If so, it
 * sets load progress to unknown, which percentOf shows as 100, and redraws the row.
 */
package com.elmelia.attachments;

import com.elmelia.downloads.TransferEvent;

class MarkCompleteTask implements Runnable {
	final StateFilterHandler handler;
	private final TransferEvent message;

	MarkCompleteTask(StateFilterHandler handler, TransferEvent message) {
		this.handler = handler;
		this.message = message;
	}

	@Override
	public void run() {
		if (message.attachment.loaded)
			handler.controller.setLoadProgress(message.attachment,
					new Progress(true));
	}
}

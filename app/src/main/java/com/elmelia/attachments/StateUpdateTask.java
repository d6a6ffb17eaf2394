/*
 * Runnable that passes the captured transfer event to onStateChanged for the entry's item, which
 * tracks errors or opens or saves, then redraws the row.
 */
package com.elmelia.attachments;

import com.elmelia.downloads.TransferEvent;

class StateUpdateTask implements Runnable {
	final StateChangeHandler handler;
	private final AttachmentEntry entry;
	private final TransferEvent state;

	StateUpdateTask(StateChangeHandler handler, AttachmentEntry entry, TransferEvent state) {
		this.handler = handler;
		this.entry = entry;
		this.state = state;
	}

	@Override
	public void run() {
		handler.controller.onStateChanged(entry.item, state);
	}
}

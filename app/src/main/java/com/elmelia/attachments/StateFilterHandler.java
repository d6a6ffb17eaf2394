package com.elmelia.attachments;

import com.elmelia.downloads.TransferEvent;
import com.elmelia.downloads.TransferListener;

class StateFilterHandler implements TransferListener {
	final AttachmentController controller;

	StateFilterHandler(AttachmentController controller) {
		this.controller = controller;
	}

	/**
	 * Whether the attachment is loaded is checked later on the UI thread, not here.
	 */
	@Override
	public void onTransferEvent(TransferEvent message) {
		// on an error-free event for a listed attachment, let the UI mark a loaded attachment as complete
		if (controller.hasEntry(message.attachment) && message.error == null)
			controller.runOnUi(new MarkCompleteTask(this, message));
	}
}

/*
 * Transfer-event listener that ignores attachments without an entry. For the others it calls
 * onStateUpdate directly, then posts a StateUpdateTask through runOnUi so onStateChanged can open,
 * save or track an error.
 */
package com.elmelia.attachments;

import com.elmelia.downloads.TransferEvent;
import com.elmelia.downloads.TransferListener;

class StateChangeHandler implements TransferListener {
	final AttachmentController controller;

	StateChangeHandler(AttachmentController controller) {
		this.controller = controller;
	}

	@Override
	public void onTransferEvent(TransferEvent state) {
		AttachmentEntry entry = controller.findEntry(state.attachment);
		if (entry == null) {
			return;
		}
		
		controller.onStateUpdate(entry.item, state);
		controller.runOnUi(new StateUpdateTask(this, entry, state));
	}
}

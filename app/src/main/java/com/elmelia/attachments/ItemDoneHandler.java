/*
 * Forwards item-done events to the controller, which marks the matching entry selected and redraws
 * its row.
 */
package com.elmelia.attachments;

import com.elmelia.models.Attachment2;

class ItemDoneHandler implements ItemListener {
	final AttachmentController controller;

	ItemDoneHandler(AttachmentController controller) {
		this.controller = controller;
	}

	@Override
	public void onItemDone(Attachment2 item) {
		controller.markSelected(item);
	}
}

/*
 * Receives loaded attachment lists and wraps each in an ItemsLoadedTask, so addItems runs through
 * the activity's runOnUi.
 */
package com.elmelia.attachments;

import com.elmelia.loading.ItemsLoadedListener;
import com.elmelia.models.Attachment2;

import java.util.List;

class ItemsLoadedHandler implements ItemsLoadedListener {
	final AttachmentController controller;

	ItemsLoadedHandler(AttachmentController controller) {
		this.controller = controller;
	}

	@Override
	public void onItemsLoaded(List<Attachment2> items) {
		controller.runOnUi(new ItemsLoadedTask(this, items));
	}
}

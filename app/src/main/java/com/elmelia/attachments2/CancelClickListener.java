/*
 * Handles a tap on a row's action button: it logs a tracking event, then synchronously publishes
 * the row's item to RowActionListener subscribers on the adapter's bus.
 */
package com.elmelia.attachments2;

import android.view.View;

import com.jalnetor.commons.diagnostic.Track;

class CancelClickListener implements View.OnClickListener {
	final AttachmentsAdapter adapter;
	private final AttachmentItem item;

	CancelClickListener(AttachmentsAdapter adapter, AttachmentItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Track.it("Adapter, onCancel", "Download");
		adapter.eventBus.getSyncPublisher(RowActionListener.class).onRowAction(item);
	}
}

/*
 * Redraws a single row by position when a RowListener change event arrives.
 */
package com.elmelia.attachments;

class ItemUpdateListener implements RowListener {
	final AttachmentsAdapter owner;

	ItemUpdateListener(AttachmentsAdapter owner) {
		this.owner = owner;
	}

	public void onRowChanged(int row) {
		owner.refreshItem(row);
	}
}

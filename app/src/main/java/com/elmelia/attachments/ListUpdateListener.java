/*
 * On a refresh event, re-runs the adapter's entry lookups and redraws every row.
 */
package com.elmelia.attachments;

class ListUpdateListener implements RefreshListener {
	final AttachmentsAdapter owner;

	ListUpdateListener(AttachmentsAdapter owner) {
		this.owner = owner;
	}

	public void onRefresh() {
		owner.onAttachmentsChanged();
	}
}

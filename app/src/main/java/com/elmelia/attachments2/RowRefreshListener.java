/*
 * Forwards item-changed events to the adapter, which rebinds the row at that position only if it
 * is visible.
 */
package com.elmelia.attachments2;

class RowRefreshListener implements ItemChangedListener {
	final AttachmentsAdapter adapter;

	RowRefreshListener(AttachmentsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemChanged(int position) {
		adapter.refreshRow(position);
	}
}

/*
 * Forwards data-set change events to the adapter, which recomputes its markers and redraws.
 */
package com.elmelia.attachments2;

class DataChangeListener implements DataSetListener {
	final AttachmentsAdapter adapter;

	DataChangeListener(AttachmentsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDataSetChanged() {
		adapter.onDataChanged();
	}
}

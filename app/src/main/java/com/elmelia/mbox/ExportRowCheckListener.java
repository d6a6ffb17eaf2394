/*
 * Passes a click on a row's checkbox to the adapter, which reads the checkbox state that the click
 * already changed and updates the selection.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.widget.ClickListener;
import com.jalnetor.commons.widget.ListRow;

class ExportRowCheckListener implements ClickListener {
	final ExportListAdapter adapter;
	private final ExportRowHolder holder;

	ExportRowCheckListener(ExportListAdapter adapter,
			ExportRowHolder holder2) {
		this.adapter = adapter;
		holder = holder2;
	}

	@Override
	public void onClick(ListRow view) {
		adapter.onRowToggled(holder);
	}
}

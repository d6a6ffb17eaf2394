/*
 * Handles a click on a whole export row by flipping its checkbox itself, since the row click does
 * not change it.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.widget.ClickListener;
import com.jalnetor.commons.widget.ListRow;

class ExportRowToggleListener implements ClickListener {
	final ExportListAdapter adapter;
	private final ExportRowHolder holder;

	ExportRowToggleListener(ExportListAdapter adapter,
			ExportRowHolder holder2) {
		this.adapter = adapter;
		holder = holder2;
	}

	@Override
	public void onClick(ListRow view) {
		// Flip first, because onRowToggled reads the new checkbox state to decide whether to add
		// or remove the item.
		holder.checkBox.setChecked(!holder.checkBox.isChecked());
		adapter.onRowToggled(holder);
	}
}

/*
 * Sends an export button click to the screen's showSuccess with the current selection, which
 * passes it on to onExportComplete.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.widget.ClickListener;
import com.jalnetor.commons.widget.ListRow;

class ExportScreenListener implements ClickListener {
	final ExportScreenBase owner;

	ExportScreenListener(ExportScreenBase owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(ListRow view) {
		owner.showSuccess(owner.selected);
	}
}

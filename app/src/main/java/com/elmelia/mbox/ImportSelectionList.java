/*
 * Import selection list that asks the presenter to update its import button whenever the selection
 * changes.
 */
package com.elmelia.mbox;

import java.util.Set;

class ImportSelectionList extends ExportListAdapter {

	final ImportPresenter owner;

	ImportSelectionList(ImportPresenter owner, Set<Object> selection) {
		super(selection);
		this.owner = owner;
	}

	@Override
	protected void onSelectionChanged() {
		owner.updateImportButton();
	}
}

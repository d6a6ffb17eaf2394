/*
 * Forwards sort-mode change events to SortModeManager, which registers it on its event bus.
 */
package com.elmelia.storage;

import com.elmelia.filter.SortOptions;

class SortModeChangeHandler implements SortModeChangeListener {

	final SortModeManager manager;

	SortModeChangeHandler(SortModeManager manager) {
		this.manager = manager;

	}

	@Override
	public void onSortModeChanged(SortOptions mode) {
		manager.saveSortMode(mode);
	}
}

package com.elmelia.storage;

/**
 * Forwards sort mode change events to SortModeManager.saveSortMode.
 */
class SortModeChangeHandler implements SortModeChangeListener {

	final SortModeManager manager;

	SortModeChangeHandler(SortModeManager manager) {
		this.manager = manager;

	}

	@Override
	public void onSortModeChanged(SortMode mode) {
		manager.saveSortMode(mode);
	}
}

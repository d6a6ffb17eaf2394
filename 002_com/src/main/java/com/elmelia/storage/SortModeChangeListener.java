package com.elmelia.storage;

/**
 * Callback for a requested sort mode; SortModeChangeHandler implements it to save the mode.
 */
public interface SortModeChangeListener {

	void onSortModeChanged(SortMode sortMode);

}

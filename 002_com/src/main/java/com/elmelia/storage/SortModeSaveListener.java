package com.elmelia.storage;

/**
 * Callback that receives the SortMode when a sort mode is saved.
 */
public interface SortModeSaveListener {

	void onSortModeSaved(SortMode sortMode);

}

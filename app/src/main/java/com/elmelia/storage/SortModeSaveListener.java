package com.elmelia.storage;

import com.elmelia.filter.SortOptions;

/**
 * Callback that receives the SortOptions when a sort mode is saved.
 */
public interface SortModeSaveListener {

	void onSortModeSaved(SortOptions sortMode);

}

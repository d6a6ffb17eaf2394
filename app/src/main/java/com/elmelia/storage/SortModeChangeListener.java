/*
 * Callback invoked with the SortOptions when a sort mode changes.
 */
package com.elmelia.storage;

import com.elmelia.filter.SortOptions;

public interface SortModeChangeListener {

	void onSortModeChanged(SortOptions sortMode);

}

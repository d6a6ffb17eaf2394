package com.elmelia.storage;

/**
 * Callback that receives a FilterDefaults when a filter changes.
 */
public interface FilterListener {

	void onFilterChanged(FilterDefaults defaults);

}

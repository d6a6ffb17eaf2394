package com.elmelia.storage;

import com.elmelia.filter.SearchCriteria;

/**
 * Callback that receives a SearchCriteria when a filter changes.
 */
public interface FilterListener {

	void onFilterChanged(SearchCriteria defaults);

}

/*
 * Callback that receives the changed SearchCriteria when a filter changes.
 */
package com.elmelia.filter;

public interface FilterListener {
	void onChanged(SearchCriteria criteria);
}

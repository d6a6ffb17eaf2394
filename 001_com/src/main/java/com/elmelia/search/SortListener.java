package com.elmelia.search;

import com.elmelia.filter.SortOptions;

/**
 * The user picked another sort column for a folder or a search.
 */
public interface SortListener {
	void onSortChanged(SortOptions options);
}

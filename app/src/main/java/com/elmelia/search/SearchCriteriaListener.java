package com.elmelia.search;

import com.elmelia.filter.SearchCriteria;

/**
 * A search was started or changed; the message list of the criteria's account applies it.
 */
public interface SearchCriteriaListener {
	void onSearchCriteria(SearchCriteria criteria);
}

/*
 * Contract for a search backend returning hits up to a limit.
 */
package com.elmelia.search;

import java.util.List;

public interface SearchSource {
	public List<SearchHit> search(SearchArgs args, int limit) throws Exception;
}

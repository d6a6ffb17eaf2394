/*
 * Looks up hits for a request; DatabaseSearcher treats a negative limit as no cap.
 */
package com.elmelia.search2;

import java.util.List;

public interface Searcher {
	List<SearchHit> search(SearchRequest request, int limit) throws Exception;
}

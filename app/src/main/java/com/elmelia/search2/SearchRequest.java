/*
 * Parameters passed to a Searcher: the query text and a folder, which is null when SearchQuery is
 * built with the query alone.
 */
package com.elmelia.search2;

public class SearchRequest {
	public String folder;
	public String query;
}

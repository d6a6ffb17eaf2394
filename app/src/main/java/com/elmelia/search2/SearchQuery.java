/*
 * Runs one search through the Searcher resolved at construction and keeps the hits. results starts
 * as an empty list, so getResults returns it empty before execute or after execute throws. execute
 * asks for at most 100 hits.
 */
package com.elmelia.search2;

import com.jalnetor.commons.di.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class SearchQuery {
	private String query;
	private String folder;
	private Searcher searcher = ServiceLocator.get(Searcher.class);
	private List<SearchHit> results = new ArrayList<SearchHit>();

	public SearchQuery(String query) {
		this.query = query;
	}

	public SearchQuery(String folder, String query) {
		this.folder = folder;
		this.query = query;
	}

	public String getQuery() {
		return query;
	}

	public List<SearchHit> getResults() {
		return results;
	}

	public void execute() throws Exception {
		SearchRequest request = new SearchRequest();
		request.folder = folder;
		request.query = query;
		results = searcher.search(request, 100);
	}
}

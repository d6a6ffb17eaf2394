/*
 * Holds one query and an optional folder, runs them once through the injected SearchSource and
 * keeps the returned hits.
 */
package com.elmelia.search;

import com.jalnetor.commons.di.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class SearchSession {
	private SearchSource searcher = ServiceLocator.getService(SearchSource.class);
	private List<SearchHit> hits = new ArrayList<SearchHit>();
	private String query;
	private String folder;

	public SearchSession(String query) {
		this.query = query;
	}

	public SearchSession(String folder, String query) {
		this.folder = folder;
		this.query = query;
	}

	public String getQuery() {
		return query;
	}

	public List<SearchHit> getHits() {
		return hits;
	}

	public void runSearch() throws Exception {
		SearchArgs args = new SearchArgs();
		args.folder = folder;
		args.query = query;

		// Results are capped at 100. If search throws, hits keeps its earlier value, which is the
		// empty list before any successful run.
		List<SearchHit> result = searcher.search(args, 100);
		hits = result;
	}
}

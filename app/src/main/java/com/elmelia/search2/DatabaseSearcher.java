/*
 * Implements Searcher on top of the injected SearchIndex. It runs a filtered query for the
 * request's folder and query text, turns SQLite errors into an empty result, and trims the list to
 * the limit.
 */
package com.elmelia.search2;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.google.inject.Inject;
import com.elmelia.cleanup.SearchIndex;

import java.util.Collections;
import java.util.List;

public class DatabaseSearcher implements Searcher {

	private SearchIndex database;

	@Inject
	public DatabaseSearcher(SearchIndex database) {
		this.database = database;
	}

	@Override
	public List<SearchHit> search(SearchRequest request, int limit) {
		List<SearchHit> result = null;
		try {
			result = database.searchFiltered(request.folder, request.query);
		} catch (SQLiteDiskIOException e) {
			result = Collections.emptyList();
		} catch (SQLiteException e) {
			result = Collections.emptyList();
		}
		// A negative limit means no cap. The trimmed result is a subList view of the index's list,
		// not a copy.
		if (limit >= 0 && result.size() > limit) {
			result = result.subList(0, limit);
		}
		return result;
	}
}

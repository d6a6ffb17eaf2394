/*
 * Runs a folder query against the mail index and caps the result size. SQLite failures become an
 * empty list.
 */
package com.elmelia.search;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.google.inject.Inject;
import com.elmelia.contentcache.MailIndex;

import java.util.Collections;
import java.util.List;

public class SearchRepository implements SearchSource {
	private MailIndex database;

	@Inject
	public SearchRepository(MailIndex database) {
		this.database = database;
	}

	@Override
	public List<SearchHit> search(SearchArgs args, int limit) {
		try {
			List<SearchHit> hits = database.searchInAccount(args.folder, args.query);
			// A negative limit means no cap; a capped result is a subList view of the index's
			// list.
			if (limit >= 0 && hits.size() > limit) {
				return hits.subList(0, limit);
			}
			return hits;
		} catch (SQLiteDiskIOException x) {
			return Collections.emptyList();
		} catch (SQLiteException e) {
			return Collections.emptyList();
		}
	}
}

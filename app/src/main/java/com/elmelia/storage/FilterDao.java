/*
 * Stores one search filter per email and path in the "filters" table and reads it back as a
 * SearchCriteria. save picks insert or update from the id, and fillValues writes the same columns
 * on both paths. findFilter reads rows through FilterRowReader, which calls back into readFilter
 * and decodes each row by column position. Boolean flags are written as text and parsed back, with
 * a fresh object's own values given as fallbacks.
 */
package com.elmelia.storage;

import com.elmelia.filter.SearchCriteria;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.QueryBuilder;
import com.elmelia.parsing.MailUtils;

public class FilterDao {
	/**
	 * Every QueryBuilder made by newQuery runs against this one main database handle.
	 */
	private Database db = DatabaseAccess.getMainDatabase();

	@Inject
	public FilterDao() {
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(db);
	}

	/**
	 * The branch and the writes run in one transaction: if any step throws,
	 * setTransactionSuccessful is skipped before endTransaction runs, so the delete and insert are
	 * not marked as done.
	 */
	public void save(SearchCriteria defaults) {
		db.beginTransaction();
		try {
			// An id of -1 marks an object that was never stored; any earlier row for the same
			// email and path is deleted first, so the insert does not sit beside an older one.
			if (defaults.id == -1) {
				deleteFilter(defaults.email, defaults.path);
				insert(defaults);
			} else {
				update(defaults);
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void update(SearchCriteria defaults) {
		QueryBuilder q = newQuery();

		fillValues(q, defaults);

		// The id goes in as a string, cast to Object to pick the where overload that takes a
		// value.
		q.update("filters").where("id", (Object) String.valueOf(defaults.id)).execute();
	}

	private void insert(SearchCriteria defaults) {
		QueryBuilder q = newQuery();

		fillValues(q, defaults);

		q.insert("filters").execute();

		// The generated row id is written back into the caller's object, so saving the same object
		// again takes the update branch.
		defaults.id = DbUtils.lastInsertId(db);
	}

	private void fillValues(QueryBuilder q, SearchCriteria defaults) {
		q.put("email", defaults.email);
		q.put("path", defaults.path);
		q.put("sender", defaults.sender);
		q.put("receiver", defaults.receiver);
		q.put("subject", defaults.subject);
		// Each flag is stored as the text "true" or "false"; readFilter parses these back.
		q.put("flagged", String.valueOf(defaults.flagged));
		q.put("read", String.valueOf(defaults.read));
		q.put("unread", String.valueOf(defaults.unread));
		q.put("withAttachments", String.valueOf(defaults.withAttachments));
		q.put("spam", String.valueOf(defaults.spam));
	}

	public SearchCriteria findFilter(String email, String path) {
		QueryBuilder q = newQuery();

		// The order of this list fixes the cursor indexes 0 to 10 that readFilter uses, so adding
		// or reordering a column means changing both.
		q.from("filters").columnList("id, email, path, sender, receiver, subject, flagged, read, unread, withAttachments, spam");

		q.where("email", email);
		q.where("path", path);

		return q.query(new FilterRowReader(this));
	}

	SearchCriteria readFilter(Cursor c) {
		SearchCriteria d = new SearchCriteria();
		d.id = c.getInt(0);
		d.email = c.getString(1);
		d.path = c.getString(2);
		d.sender = c.getString(3);
		d.receiver = c.getString(4);
		d.subject = c.getString(5);
		// The second argument is the value a new SearchCriteria already holds, passed to
		// parseBooleanOr as its alternative.
		d.flagged = MailUtils.parseBooleanOr(c.getString(6), d.flagged);
		d.read = MailUtils.parseBooleanOr(c.getString(7), d.read);
		d.unread = MailUtils.parseBooleanOr(c.getString(8), d.unread);
		d.withAttachments = MailUtils.parseBooleanOr(c.getString(9), d.withAttachments);
		d.spam = MailUtils.parseBooleanOr(c.getString(10), d.spam);
		return d;
	}

	public void deleteFilter(String email, String path) {
		QueryBuilder q = newQuery();

		q.delete("filters");

		q.where("email", email);
		q.where("path", path);

		q.execute();
	}

	/**
	 * Removes this account's filter rows for every path at once.
	 */
	public void deleteByEmail(String email) {
		QueryBuilder q = newQuery();

		q.delete("filters");

		q.where("email", email);
		q.execute();
	}
}

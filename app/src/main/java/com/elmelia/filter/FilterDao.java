/*
 * Stores and loads one saved search filter per email and path in the "filters" table of the main
 * database. readRow decodes a selected row by position, in the same column order that
 * findByEmailAndPath selects. fillValues writes every column except id, and both the insert and
 * the update paths use it. save chooses the path inside one transaction: an id of -1 means the
 * filter is not stored yet, so any row for the same email and path is deleted before the insert;
 * any other id updates that row.
 */
package com.elmelia.filter;

import android.database.Cursor;

import com.jalnetor.commons.utils.SqlSettings;
import com.google.inject.Inject;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseLocator;
import com.elmelia.database.QueryBuilder;

public class FilterDao {
	private Database database;

	@Inject
	public FilterDao() {
		database = DatabaseLocator.getMainDatabase();
	}

	/**
	 * Reads columns by position, so the select list in findByEmailAndPath must keep this order:
	 * id, email, path, sender, receiver, subject, the six flags, then categoryId. Each flag passes
	 * the field's current value on the new object as its fallback.
	 */
	private SearchCriteria readRow(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		SearchCriteria criteria = new SearchCriteria();
		criteria.id = reader.readInt();
		criteria.email = reader.readString();
		criteria.path = reader.readString();
		criteria.sender = reader.readString();
		criteria.receiver = reader.readString();
		criteria.subject = reader.readString();
		criteria.flagged = reader.readBooleanOr(criteria.flagged);
		criteria.read = reader.readBooleanOr(criteria.read);
		criteria.unread = reader.readBooleanOr(criteria.unread);
		criteria.withAttachments = reader.readBooleanOr(criteria.withAttachments);
		criteria.spam = reader.readBooleanOr(criteria.spam);
		criteria.notSpam = reader.readBooleanOr(criteria.notSpam);

		criteria.categoryId = reader.readNullableInt();

		return criteria;
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(database);
	}

	/**
	 * Leaves id out, so the same values serve both insert and update, and the update keys on id
	 * separately.
	 */
	private void fillValues(QueryBuilder q, SearchCriteria f) {
		q.setColumn("email", f.email) //
				.setColumn("path", f.path) //
				.setColumn("sender", f.sender) //
				.setColumn("receiver", f.receiver) //
				.setColumn("subject", f.subject) //

				// boolean flags are stored as their text form
				.setColumn("flagged", f.flagged + "") //
				.setColumn("read", f.read + "") //
				.setColumn("unread", f.unread + "") //
				.setColumn("withAttachments", f.withAttachments + "") //
				.setColumn("spam", f.spam + "") //
				.setColumn("notSpam", f.notSpam + "") //
				.setColumn("categoryId", f.categoryId) //
		;
	}

	/**
	 * Despite its name, this updates the existing row whose id equals f.id, with the id passed as
	 * text.
	 */
	private void insertRow(final SearchCriteria f) {
		QueryBuilder q = newQuery();
		fillValues(q, f);
		q.update("filters") //
				.whereEquals("id", f.id + "") //
				.execute();
	}

	private void insertRowWithId(final SearchCriteria f) {
		QueryBuilder q = newQuery();
		fillValues(q, f);
		q.insertInto("filters") //
				.execute();
		// Copies the generated id back into the object, so saving the same object again takes the
		// update branch in save.
		f.id = SqlSettings.getLastInsertId(database);
	}

	public SearchCriteria findByEmailAndPath(String email, String path) {
		return newQuery() //
				.addColumn("filters") //
				.select("id, email, path, sender, receiver, subject, flagged, read, unread, withAttachments, spam, notSpam, categoryId") //
				.whereEquals("email", email) //
				.whereEquals("path", path) //
				.readOne(new com.elmelia.database.readers.CursorReader<SearchCriteria>() {
					@Override
					public SearchCriteria read(Cursor cursor) {
						return readRow(cursor);
					}
				});
	}

	public void save(final SearchCriteria f) {
		database.beginTransaction();
		try {
			// -1 marks a filter with no row yet. Deleting first means this path leaves at most one
			// row for the email and path pair.
			if (f.id == -1) {
				deleteByEmailAndPath(f.email, f.path);
				insertRowWithId(f);
			} else {
				insertRow(f);
			}
			// Marks the work as successful only after the write returns, so an exception skips
			// this and the finally block ends the transaction without it.
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public void deleteByEmail(String email) {
		newQuery() //
				.deleteFrom("filters") //
				.whereEquals("email", email) //
				.execute();
	}

	public void deleteByEmailAndPath(String email, String path) {
		newQuery() //
				.deleteFrom("filters") //
				.whereEquals("email", email) //
				.whereEquals("path", path) //
				.execute();
	}
}

/*
 * Maps AccountEntry objects to and from rows of the folderOptions table through
 * ContentValuesWriter queries on the SqlDatabase taken from the provider at construction. Every
 * query starts from newQuery, and the delete helpers narrow rows by email alone or by email plus
 * path. add deletes any row for the same email and path before inserting, so repeated adds for one
 * pair replace rather than duplicate. getAll reads every row through the shared mapper.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.google.inject.Inject;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.RowReader;

import java.util.ArrayList;
import java.util.List;

/**
 * RecordStore's rows in the folderOptions table, one per email and path: deleted is the folder's
 * offline mode (isOffline), hidden its subscription (isSubscribed).
 */
public class RecordDatabase {
	private static final String TABLE = "folderOptions";
	private static final String ID = "id";
	private static final String EMAIL = "email";
	private static final String PATH = "path";
	private static final String IS_OFFLINE = "isOffline";
	private static final String IS_SUBSCRIBED = "isSubscribed";
	private static final String NAME = "name";
	/**
	 * The order here must match the sequence of next calls in readEntry; reordering either one
	 * shifts every field read.
	 */
	private static final String[] COLUMNS = { ID, EMAIL, PATH, IS_OFFLINE, IS_SUBSCRIBED, NAME };

	private RowReader<AccountEntry> mapper = new RowReader<AccountEntry>() {
		@Override
		public AccountEntry read(Cursor cursor) {
			return readEntry(cursor);
		}
	};

	private SqlDatabase db;

	@Inject
	public RecordDatabase(DatabaseProvider dataSource) {
		db = dataSource.getDatabase();
	}

	private ContentValuesWriter newQuery() {
		return new ContentValuesWriter(db, mapper);
	}

	/**
	 * Fields are read in COLUMNS order.
	 */
	private AccountEntry readEntry(Cursor cursor) {
		CursorReader p = new CursorReader(cursor);
		AccountEntry e = new AccountEntry();
		e.id = p.nextInt();
		e.email = p.nextString();
		e.path = p.nextString();
		// The entry's current field value is passed in for each of the two boolean columns.
		e.deleted = p.nextBoolean(e.deleted);
		e.hidden = p.nextBoolean(e.hidden);
		e.name = p.nextString();
		return e;
	}

	/**
	 * Replaces the row of the entry's email and path; delete and insert share one transaction.
	 */
	public void add(AccountEntry entry) {
		db.beginTransaction();
		try {
			whereEmailAndPath(entry.email, entry.path).delete().execute();
			// No id column is written, so the database assigns it.
			newQuery()
					.insertInto(TABLE)
					.value(EMAIL, entry.email)
					.value(PATH, entry.path)
					.value(IS_OFFLINE, "" + entry.deleted)
					.value(IS_SUBSCRIBED, "" + entry.hidden)
					.value(NAME, entry.name)
					.execute();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void remove(String email, String path) {
		whereEmailAndPath(email, path).delete().execute();
	}

	/**
	 * Removes the rows for every path of this email.
	 */
	public void removeAccount(String email) {
		whereEmail(email).delete().execute();
	}

	/**
	 * The result is copied into a new ArrayList that belongs to the caller.
	 */
	public List<AccountEntry> getAll() {
		return new ArrayList<AccountEntry>(newQuery()
				.from(TABLE)
				.select(COLUMNS)
				.list(mapper));
	}

	private QueryBuilder whereEmailAndPath(String email, String path) {
		return whereEmail(email).where(PATH, path);
	}

	private QueryBuilder whereEmail(String email) {
		return newQuery()
				.from(TABLE)
				.where(EMAIL, email);
	}
}

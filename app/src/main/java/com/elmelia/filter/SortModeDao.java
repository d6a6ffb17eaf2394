/*
 * Persists sort options per email, path and searchMode in the SortModes table. readSortMode
 * decodes rows by position in the order of the columns array, and it is reached through the single
 * cursorMapper. save runs inside one transaction: an id of -1 deletes any row with the same three
 * keys, inserts a new row and copies the generated id back; any other id updates that row by id.
 */
package com.elmelia.filter;

import android.database.Cursor;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.SqlSettings;
import com.google.inject.Inject;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseLocator;
import com.elmelia.database.QueryBuilder;

public class SortModeDao {
	/**
	 * Order must match readSortMode: id, email, path, searchMode, column, isPrimaryMode.
	 */
	private static final String[] columns = CommonHelpers
			.arrayOf(SortModeColumns.ID, SortModeColumns.EMAIL, SortModeColumns.PATH, SortModeColumns.SEARCH_MODE, SortModeColumns.COLUMN,
					SortModeColumns.IS_PRIMARY_MODE);

	/**
	 * One mapper instance is shared by every query this DAO makes.
	 */
	private com.elmelia.database.readers.CursorReader<SortOptions> cursorMapper = new com.elmelia.database.readers.CursorReader<SortOptions>() {
		@Override
		public SortOptions read(Cursor cursor) {
			return readSortMode(cursor);
		}
	};
	private Database database;

	@Inject
	public SortModeDao() {
		database = DatabaseLocator.getMainDatabase();
	}

	private SortOptions readSortMode(Cursor c) {
		CursorReader reader = new CursorReader(c);
		SortOptions o = new SortOptions();
		o.id = reader.readInt();
		o.email = reader.readString();
		o.path = reader.readString();
		// The boolean fallbacks are the defaults already on the new SortOptions.
		o.searchMode = reader.readBooleanOr(o.searchMode);
		o.column = reader.readInt();
		o.isPrimaryMode = reader.readBooleanOr(o.isPrimaryMode);
		return o;
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(database);
	}

	/**
	 * Booleans are passed directly here, while FilterDao turns its flags into text first. Id is
	 * left out so insert and update can share this.
	 */
	private void fillValues(QueryBuilder q, SortOptions o) {
		q.setColumn(SortModeColumns.EMAIL, o.email) //
				.setColumn(SortModeColumns.PATH, o.path) //
				.setColumn(SortModeColumns.SEARCH_MODE, o.searchMode) //
				.setColumn(SortModeColumns.COLUMN, o.column) //
				.setColumn(SortModeColumns.IS_PRIMARY_MODE, o.isPrimaryMode) //
		;
	}

	private void updateRow(final SortOptions o) {
		QueryBuilder q = newQuery();
		fillValues(q, o);
		q.update("SortModes") //
				.whereEquals("id", o.id + "") //
				.execute();
	}

	private void insertRow(final SortOptions o) {
		QueryBuilder q = newQuery();
		fillValues(q, o);
		q.insertInto("SortModes") //
				.execute();
		// Writing the new id back makes a later save of this object update the row instead of
		// inserting.
		o.id = SqlSettings.getLastInsertId(database);
	}

	public SortOptions findByEmailPathAndMode(String email, String path, boolean searchMode) {
		return newQuery() //
				.addColumn("SortModes") //
				.select(columns) //
				.whereEquals(SortModeColumns.EMAIL, email) //
				.whereEquals(SortModeColumns.PATH, path) //
				.whereEquals(SortModeColumns.SEARCH_MODE, searchMode) //
				.readOne(cursorMapper);
	}

	public void save(final SortOptions o) {
		database.beginTransaction();
		try {
			// The delete uses all three keys, so inserting through this path leaves one row for
			// each email, path and searchMode.
			if (o.id == -1) {
				deleteByEmailPathAndMode(o.email, o.path, o.searchMode);
				insertRow(o);
			} else {
				updateRow(o);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public void deleteByEmail(String email) {
		newQuery() //
				.deleteFrom("SortModes") //
				.whereEquals(SortModeColumns.EMAIL, email) //
				.execute();
	}

	public void deleteByEmailPathAndMode(String email, String path, boolean searchMode) {
		newQuery() //
				.deleteFrom("SortModes") //
				.whereEquals(SortModeColumns.EMAIL, email)
				.whereEquals(SortModeColumns.PATH, path)
				.whereEquals(SortModeColumns.SEARCH_MODE, searchMode)
				.execute();
	}

	public static class SortModeColumns {
		public static final String ID = "id";
		public static final String EMAIL = "email";
		public static final String PATH = "path";
		public static final String SEARCH_MODE = "searchMode";
		/**
		 * The name is bracketed because "column" is an SQL keyword, and square brackets quote
		 * identifiers in SQLite.
		 */
		public static final String COLUMN = "[column]";
		public static final String IS_PRIMARY_MODE = "isPrimaryMode";
	}
}

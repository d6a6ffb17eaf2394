/*
 * Reads and writes rows of the folderOptions table in the main database through QueryBuilder.
 * Every lookup and delete is narrowed by email, and optionally by path. save replaces a folder's
 * row by deleting the old one and inserting a new one inside one transaction.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.google.inject.Inject;
import com.elmelia.database.ColumnReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReader;

import java.util.List;

public class FolderOptionsTable {
	public static final String ID = "id";
	public static final String EMAIL = "email";
	public static final String PATH = "path";
	public static final String IS_OFFLINE = "isOffline";
	public static final String IS_SUBSCRIBED = "isSubscribed";
	public static final String SHOW_NOTIFICATIONS = "showNotifications";
	public static final String NAME = "name";

	/**
	 * Shared row mapper passed to QueryBuilder, used by getAll and getOption.
	 */
	private CursorReader<FolderOptions> rowReader = new CursorReader<FolderOptions>() {
		@Override
		public FolderOptions read(Cursor cursor) {
			return readOption(cursor);
		}
	};
	private Database database;

	@Inject
	public FolderOptionsTable(DatabaseAccess databaseAccess) {
		this.database = databaseAccess.getMainDatabase();
	}

	private FolderOptions readOption(Cursor cursor) {
		ColumnReader reader = new ColumnReader(cursor);

		FolderOptions options = new FolderOptions();
		// Columns are read by position and must follow the COLUMNS order: id, email, path,
		// isOffline, isSubscribed, name, showNotifications.
		options.id = reader.readInt();
		options.email = reader.readString();
		options.path = reader.readString();
		// Each boolean is read with the field's initial value as the fallback: false for isOffline
		// and isSubscribed, and true for showNotifications.
		options.isOffline = reader.readBooleanOr(options.isOffline);
		options.isSubscribed = reader.readBooleanOr(options.isSubscribed);
		options.name = reader.readString();
		options.showNotifications = reader.readBooleanOr(options.showNotifications);

		return options;
	}

	private static final String[] COLUMNS = new String[] { ID, EMAIL, PATH, IS_OFFLINE, IS_SUBSCRIBED, NAME, SHOW_NOTIFICATIONS };

	private QueryBuilder newQuery() {
		return new QueryBuilder(database, rowReader);
	}

	private QueryBuilder queryByEmail(String email) {
		return newQuery().setTable("folderOptions").whereEquals(EMAIL, email);
	}

	private void writeOption(FolderOptions options) {
		// The id is not written, and booleans are stored as the strings true or false produced by
		// String.valueOf.
		newQuery()
			.insertInto("folderOptions")
			.setColumnValue(EMAIL, options.email)
			.setColumnValue(PATH, options.path)
			.setColumnValue(IS_OFFLINE, String.valueOf(options.isOffline))
			.setColumnValue(IS_SUBSCRIBED, String.valueOf(options.isSubscribed))
			.setColumnValue(NAME, options.name)
			.setColumnValue(SHOW_NOTIFICATIONS, String.valueOf(options.showNotifications))
			.execute();
	}

	private QueryBuilder queryByEmailAndPath(String email, String path) {
		return queryByEmail(email).whereEquals(PATH, path);
	}

	public List<FolderOptions> getAll() {
		return newQuery()
			.setTable("folderOptions")
			.select(COLUMNS)
			.toList(rowReader);
	}

	public void save(FolderOptions options) {
		database.beginTransaction();

		try {
			// The delete runs first inside the transaction so the new row replaces the old one for
			// this email and path; if either step throws, endTransaction rolls back and the old
			// row stays.
			queryByEmailAndPath(options.email, options.path).asDelete().execute();
			writeOption(options);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public void deleteByEmail(String email) {
		queryByEmail(email).asDelete().execute();
	}

	public void deleteByEmailAndPath(String email, String path) {
		queryByEmailAndPath(email, path).asDelete().execute();
	}

	public FolderOptions getOption(String email, String path) {
		// Matches on both email and path and returns only the first row read.
		return (FolderOptions) queryByEmailAndPath(email, path).select(COLUMNS).first();
	}
}

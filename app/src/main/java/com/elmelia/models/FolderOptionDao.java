/*
 * Reads and writes FolderOption rows in the folderOptions table, keyed by email and path. Each
 * query starts from newQuery. whereEmail and whereEmailAndPath add filters, and delete, select,
 * first or list finish the query. save deletes any row with the same email and path and then
 * inserts, inside one transaction, so each pair keeps one row written by save.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.google.inject.Inject;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.RowReader;

import java.util.List;

public class FolderOptionDao {

	private static final String ID = "id";
	private static final String EMAIL = "email";
	private static final String PATH = "path";
	private static final String IS_OFFLINE = "isOffline";
	private static final String IS_SUBSCRIBED = "isSubscribed";
	private static final String NAME = "name";
	/**
	 * readOption reads columns one after another with next calls, so this order must match it.
	 */
	private static final String[] COLUMNS = { ID, EMAIL, PATH, IS_OFFLINE, IS_SUBSCRIBED, NAME };

	private RowReader<FolderOption> mapper = new RowReader<FolderOption>() {
		@Override
		public FolderOption read(Cursor cursor) {
			return readOption(cursor);
		}
	};
	private SqlDatabase db;

	@Inject
	public FolderOptionDao(DatabaseProvider dataSource) {
		db = dataSource.getDatabase();
	}

	private ContentValuesWriter newQuery() {
		return new ContentValuesWriter(db, mapper);
	}

	private FolderOption readOption(Cursor cursor) {
		CursorReader p = new CursorReader(cursor);
		FolderOption o = new FolderOption();
		o.id = p.nextInt();
		o.email = p.nextString();
		o.path = p.nextString();
		o.isOffline = p.nextBoolean(o.isOffline);
		o.isSubscribed = p.nextBoolean(o.isSubscribed);
		o.name = p.nextString();
		return o;
	}

	public void save(FolderOption folder) {
		db.beginTransaction();
		try {
			// Deleting before inserting keeps one row per email and path. If either step throws,
			// setTransactionSuccessful is skipped, and endTransaction still runs in finally.
			whereEmailAndPath(folder.email, folder.path).delete().execute();
			insert(folder);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The id column is not written. String concatenation turns each boolean flag into the text
	 * true or false.
	 */
	private void insert(FolderOption folder) {
		newQuery()
				.insertInto("folderOptions")
				.value(EMAIL, folder.email)
				.value(PATH, folder.path)
				.value(IS_OFFLINE, "" + folder.isOffline)
				.value(IS_SUBSCRIBED, "" + folder.isSubscribed)
				.value(NAME, folder.name)
				.execute();
	}

	public void delete(String email, String path) {
		whereEmailAndPath(email, path)
				.delete().execute();
	}
	
	public void deleteByEmail(String email) {
		whereEmail(email)
				.delete().execute();
	}

	public List<FolderOption> getAll() {
		return newQuery()
				.from("folderOptions")
				.select(COLUMNS)
				.list(mapper);
	}

	public FolderOption find(String email, String startedFolder) {
		// The cast is needed because first is not typed to FolderOption, and startedFolder is
		// matched against the path column.
		return (FolderOption) whereEmailAndPath(email, startedFolder)
				.select(COLUMNS)
				.first();
	}

	private QueryBuilder whereEmailAndPath(String email, String startedFolder) {
		return whereEmail(email).where(PATH, startedFolder);
	}

	private QueryBuilder whereEmail(String email) {
		return newQuery()
				.from("folderOptions")
				.where(EMAIL, email);
	}
}

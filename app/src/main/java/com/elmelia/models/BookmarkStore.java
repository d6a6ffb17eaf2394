/*
 * Stores bookmarks in the main database's bookmarks table through QueryBuilder. save chooses
 * insert or update from the id, where -1 means "not stored yet", and an insert writes the new row
 * id back into the object. Deletions match by id, by email and path, or by email alone, and getAll
 * maps each row through fromCursor.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.RowReader;

import java.util.List;

public class BookmarkStore {
	private static final String TABLE_NAME = "bookmarks";

	private Database db;

	private RowReader<Bookmark> rowMapper = new RowReader<Bookmark>() {
		@Override
		public Bookmark read(Cursor cursor) {
			return fromCursor(cursor);
		}
	};

	public BookmarkStore() {
		db = DatabaseAccess.getMainDatabase();
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(db);
	}

	/**
	 * The insert or update runs inside a transaction, so the insert and reading the last insert id
	 * belong to the same unit.
	 */
	public void save(Bookmark item) {
		db.beginTransaction();
		try {
			if (item.id == -1) {
				insert(item);
			} else {
				update(item);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteById(int bookmarkId) {
		newQuery().deleteFrom(TABLE_NAME).whereEquals("id", bookmarkId + "").execute();
	}

	public void deleteByEmailAndPath(String email, String path) {
		newQuery().deleteFrom(TABLE_NAME).whereEquals("email", email).whereEquals("path", path).execute();
	}

	public void deleteByEmail(String email) {
		newQuery().deleteFrom(TABLE_NAME).whereEquals("email", email).execute();
	}

	public List<Bookmark> getAll() {
		return newQuery().selectFrom(TABLE_NAME).columns("id, email, path, name")
				.readList(rowMapper);
	}

	/**
	 * Values have to be set on the builder before update or insertInto is chosen; both paths share
	 * setValues, so the same three columns are written either way.
	 */
	private void update(Bookmark item) {
		QueryBuilder query = newQuery();
		setValues(query, item);
		query.update(TABLE_NAME).whereEquals("id", item.id + "")
		.execute();
	}

	private void insert(Bookmark item) {
		QueryBuilder query = newQuery();
		setValues(query, item);
		query.insertInto(TABLE_NAME)
		.execute();
		// After this the item is no longer -1, so saving it again updates the same row instead of
		// adding a duplicate.
		item.id = DbUtils.lastInsertId(db);
	}

	private void setValues(QueryBuilder query, Bookmark item) {
		query.set("email", item.email).set("path", item.path).set("name", item.name);
	}

	/**
	 * Column positions follow the "id, email, path, name" list passed to columns in getAll;
	 * changing that list means changing these indexes.
	 */
	private Bookmark fromCursor(Cursor cursor) {
		Bookmark item = new Bookmark();
		item.id = cursor.getInt(0);
		item.email = cursor.getString(1);
		item.path = cursor.getString(2);
		item.name = cursor.getString(3);
		return item;
	}
}

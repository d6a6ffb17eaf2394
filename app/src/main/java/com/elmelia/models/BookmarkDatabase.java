/*
 * Maps Bookmark objects to rows of the bookmarks table in the main database through QueryBuilder.
 * getAll reads every row with rowReader. save picks insert or update by the id, and the deletes
 * match rows by id, by email, or by email and path.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.jalnetor.commons.utils.SqlSettings;
import com.elmelia.database.ColumnReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseLocator;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReader;

import java.util.List;

public class BookmarkDatabase {
	private static final String tableName = "bookmarks";
	private Database db;
	private CursorReader<Bookmark> rowReader = new CursorReader<Bookmark>() {
		@Override
		public Bookmark read(Cursor cursor) {
			return readBookmark(cursor);
		}
	};

	public BookmarkDatabase() {
		db = DatabaseLocator.getMainDatabase();
	}

	/**
	 * Reads columns by position, so the order must match the select list in getAll: id, email,
	 * path, name, ordering.
	 */
	private Bookmark readBookmark(Cursor cursor) {
		ColumnReader reader = new ColumnReader(cursor);

		Bookmark bookmark = new Bookmark();
		bookmark.id = reader.readInt();
		bookmark.email = reader.readString();
		bookmark.path = reader.readString();
		bookmark.name = reader.readString();
		bookmark.ordering = reader.readInt();

		return bookmark;
	}

	private void writeValues(QueryBuilder query, Bookmark bookmark) {
		query
		.setColumn("email", bookmark.email)
		.setColumn("path", bookmark.path)
		.setColumn("name", bookmark.name)
		.setColumn("ordering", bookmark.ordering);
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(db);
	}

	private void updateBookmark(Bookmark bookmark) {
		QueryBuilder query = newQuery();
		writeValues(query, bookmark);
		query
		.update(tableName)
		.whereEquals("id", String.valueOf(bookmark.id))
		.execute();
	}

	private void insertBookmark(Bookmark bookmark) {
		QueryBuilder query = newQuery();
		writeValues(query, bookmark);
		query
		.insertInto(tableName)
		.execute();

		// Writes the new row id back into the object; BookmarkCache relies on this to key its map.
		bookmark.id = SqlSettings.getLastInsertId(db);
	}

	public List<Bookmark> getAll() {
		return newQuery()
			.addColumn("bookmarks")
			.select("id, email, path, name, ordering")
			.toList(rowReader);
	}

	public void deleteById(int bookmarkId) {
		newQuery()
			.deleteFrom(tableName)
			.whereEquals("id", String.valueOf(bookmarkId))
			.execute();
	}

	public void save(Bookmark bookmark) {
		// The transaction keeps the insert and the last-insert-id read together; if either step
		// throws, setTransactionSuccessful is skipped and endTransaction rolls back.
		db.beginTransaction();

		try {
			// An id of -1 means the bookmark has no row yet.
			if (bookmark.id == -1) {
				insertBookmark(bookmark);
			} else {
				updateBookmark(bookmark);
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteByEmail(String email) {
		newQuery()
			.deleteFrom(tableName)
			.whereEquals("email", email)
			.execute();
	}

	public void deleteByEmailAndPath(String email, String path) {
		newQuery()
			.deleteFrom(tableName)
			.whereEquals("email", email)
			.whereEquals("path", path)
			.execute();
	}
}

/*
 * Stores one sort mode per email and path in the "SortModes" table. save chooses insert or update
 * from the id, and the same fillValues serves both. Reads go through a single SortModeRowReader
 * that calls back into readSortMode.
 */
package com.elmelia.storage;

import com.elmelia.filter.SortOptions;

import android.database.Cursor;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.RowReader;

public class SortModeDao {

	/**
	 * The order here must match readSortMode, which reads columns in sequence: id, email, path,
	 * column, flag. The name "[column]" is bracket-quoted here and in fillValues.
	 */
	private static final String[] COLUMNS = CollectionUtils.asArray(new String[] { "id", "email", "path", "[column]", "isPrimaryMode" });
	private RowReader<SortOptions> reader = new SortModeRowReader(this);
	private Database db = DatabaseAccess.getMainDatabase();

	@Inject
	public SortModeDao() {
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(db);
	}

	/**
	 * An id of -1 means unsaved: rows for the same email and path are deleted and a new one
	 * inserted, inside one transaction; any other id updates that row.
	 */
	public void save(SortOptions mode) {
		db.beginTransaction();
		try {
			if (mode.id == -1) {
				deleteSortMode(mode.email, mode.path);
				insert(mode);
			} else {
				update(mode);
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void update(SortOptions mode) {
		QueryBuilder q = newQuery();

		fillValues(q, mode);

		q.update("SortModes").where("id", (Object) String.valueOf(mode.id)).execute();
	}

	private void insert(SortOptions mode) {
		QueryBuilder q = newQuery();

		fillValues(q, mode);

		q.insert("SortModes").execute();

		// Stores the new row id on the object, so the next save of it updates instead of
		// inserting.
		mode.id = DbUtils.lastInsertId(db);
	}

	private void fillValues(QueryBuilder q, SortOptions mode) {
		q.put("email", mode.email);
		q.put("path", mode.path);
		q.put("[column]", Integer.valueOf(mode.column));
		// Unlike FilterDao, values go in as boxed Integer and Boolean, not as text.
		q.put("isPrimaryMode", Boolean.valueOf(mode.isPrimaryMode));
	}

	SortOptions readSortMode(Cursor c) {
		CursorReader r = new CursorReader(c);
		SortOptions m = new SortOptions();
		m.id = r.readInt();
		m.email = r.readString();
		m.path = r.readString();
		m.column = r.readInt();
		// The value a new SortOptions holds is handed to readBoolean as the fallback.
		m.isPrimaryMode = r.readBoolean(m.isPrimaryMode);
		return m;
	}

	public SortOptions findSortMode(String email, String path) {
		return newQuery().from("SortModes").columns(COLUMNS).where("email", email).where("path", path).query(reader);
	}

	public void deleteSortMode(String email, String path) {
		newQuery().delete("SortModes").where("email", email).where("path", path).execute();
	}

	public void deleteByEmail(String email) {
		newQuery().delete("SortModes").where("email", email).execute();
	}
}

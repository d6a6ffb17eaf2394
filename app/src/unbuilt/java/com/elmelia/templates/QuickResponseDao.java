/*
 * Reads and writes responses in the QuickResponse table through the app's database wrapper. save
 * updates a response that already has an id; otherwise it inserts a row and copies the new row id
 * back onto the response. getAll maps each selected row to a response through fromCursor.
 */
package com.elmelia.templates;

import android.database.Cursor;

import com.jalnetor.commons.utils.DateTimeUtils;
import com.google.inject.Inject;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableQuery;
import com.elmelia.database.readers.RowReader;

import java.util.List;

public class QuickResponseDao {

	private final static TableQuery table = new TableQuery("QuickResponse",
			"text");

	private RowReader<QuickResponse> reader = new QuickResponseCursorReader(this);
	private SqlDatabase db;

	@Inject
	public QuickResponseDao(DatabaseProvider dp) {
		db = dp.getDatabase();
	}

	private ContentValuesWriter query() {
		return new ContentValuesWriter(db, "QuickResponse", reader);
	}

	public void deleteById(int id) {
		// The id is passed to the where clause as a string.
		query().delete().where("id", (Object) ("" + id)).execute();
	}

	public void save(QuickResponse response) {
		db.beginTransaction();
		try {
			// The insert and the last_insert_rowid query run inside one transaction, and
			// setTransactionSuccessful is reached only if both succeed.
			if (response.databaseId != -1) {
				db.execSQL(table.getUpdateSql(), toValues(response));
			} else {
				db.execSQL(table.getInsertSql(), (Object[]) toStringArray(response));
				response.databaseId = DateTimeUtils.queryInt(db,
						"SELECT last_insert_rowid() AS id");
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<QuickResponse> getAll() {
		return query().select(table.getSelectSql()).toList();
	}

	QuickResponse fromCursor(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		QuickResponse info = new QuickResponse();
		// Reads the id first and then the text from the current row.
		info.databaseId = reader.readInt();
		info.text = reader.readString();
		return info;
	}

	private String[] toStringArray(QuickResponse response) {
		return new String[] { response.text, };
	}

	private Object[] toValues(QuickResponse response) {
		return DateTimeUtils.concat(response.databaseId, toStringArray(response));
	}
}

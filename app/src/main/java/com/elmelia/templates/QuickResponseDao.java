/*
 * Stores quick responses in the QuickResponse table, one row per response holding an id and its
 * text. save decides between insert and update by databaseId and, on insert, writes the new row id
 * back into the response. Reads go through QueryBuilder, with QuickResponseCursorReader mapping
 * each row.
 */
package com.elmelia.templates;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.TableDefinition;
import com.elmelia.database.readers.RowReader;

import java.util.List;

public class QuickResponseDao {

	// region provider

	private Database database;
	/**
	 * Created with this dao so row mapping delegates back to it.
	 */
	private RowReader<QuickResponse> reader = new QuickResponseCursorReader(this);

	// /////////////////////////////////
	// //////////// CONSTRUCTOR ////////
	// /////////////////////////////////

	@Inject
	public QuickResponseDao(DatabaseProvider databaseProvider) {
		database = databaseProvider.getDatabase();
	}

	private QueryBuilder query() {
		return new QueryBuilder(database, "QuickResponse", reader);
	}

	// endregion provider

	public void deleteById(int id) {
		query().delete().where("id", (Object) String.valueOf(id)).execute();
	}

	// region record

	private static final TableDefinition table = new TableDefinition("QuickResponse", "text");

	public void save(QuickResponse response) {
		database.beginTransaction();
		try {
			// -1 marks a never-saved response: a new one takes the insert branch, gets an id such
			// as 7 from last_insert_rowid, and its next save takes the update branch.
			if (response.databaseId != -1) {
				String sql = table.updateSql();
				database.execute(sql, keyArgs(response));
			} else {
				String sql = table.insertSql();
				database.execute(sql, (Object[]) textArgs(response));
				// Queried right after the insert inside the same transaction, so it reflects that
				// insert.
				int id = DbUtils.queryInt(database, "SELECT last_insert_rowid() AS id");
				response.databaseId = id;
			}
			// Only reached when no statement threw; endTransaction in finally closes the
			// transaction either way.
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public List<QuickResponse> getAll() {
		return query().rawQuery(table.selectSql()).list();
	}

	QuickResponse fromCursor(Cursor cursor) {
		QuickResponse r = new QuickResponse();
		CursorReader reader = new CursorReader(cursor);
		// Reads id then text, so the select must return the columns in that order.
		r.databaseId = reader.readInt();
		r.text = reader.readString();
		return r;
	}

	private String[] textArgs(QuickResponse response) {
		return new String[] { response.text };
	}

	private Object[] keyArgs(QuickResponse r) {
		// Combines databaseId with the text argument for the update statement.
		return DbUtils.toArrayWithSuffix(r.databaseId, textArgs(r));
	}

	// endregion record
}

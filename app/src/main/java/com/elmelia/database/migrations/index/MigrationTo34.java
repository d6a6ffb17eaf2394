/*
 * Sets up the index database with a version table, an FTS3 virtual table idx holding searchable
 * fields per guid, a plain idxData table carrying per-guid message locators, and a counters table
 * seeded with one row of zero inserts.
 */
package com.elmelia.database.migrations.index;

import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo34 {
	private SqlDatabase db;

	public MigrationTo34(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		dropVersionColumn();
		createIndexTable();
		createIndexDataTable();
		createCountersTable();
	}

	private void dropVersionColumn() {
		TableBuilder builder = new TableBuilder("version");

		builder.addIdColumn();

		builder.addIntegerColumn("version");

		for (String sql : builder.getCreateStatements()) {
			db.execSQL(sql);
		}
	}

	private void createIndexTable() {
		// The brackets let the SQL keywords to and from serve as column names; FTS3 makes every
		// listed column searchable with full-text queries.
		new ContentValuesWriter(db)
				.sql("CREATE VIRTUAL TABLE idx USING FTS3([guid], [text], [subject], [to], [from], [cc])")
				.execute();
	}

	// Note that column named "uid" is not indexed.
	private void createIndexDataTable() {
		new ContentValuesWriter(db)
				.sql("CREATE TABLE idxData([guid], [email], [uid], [plainContentId], [plainCharset], [htmlContentId], [htmlCharset])")
				.execute();
	}

	private void createCountersTable() {
		new ContentValuesWriter(db)
				.sql("CREATE TABLE counters(inserts INTEGER)")
				.execute();

		new ContentValuesWriter(db)
				.insertInto("counters")
				.put("inserts", "0")
				.execute();
	}
}

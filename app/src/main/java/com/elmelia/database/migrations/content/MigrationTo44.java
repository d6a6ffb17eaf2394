/*
 * Adds one column, invalid, to partialMessages, declared through TableBuilder.addColumn with the
 * value false, and runs the resulting ALTER statements.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo44 {
	private SqlDatabase db;

	public MigrationTo44(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		addInvalidColumn();
	}

	private void addInvalidColumn() {
		TableBuilder builder = new TableBuilder("partialMessages");

		builder.addColumn("invalid", false);

		for (String sql : builder.getAlterStatements()) {
			db.execSQL(sql);
		}
	}
}

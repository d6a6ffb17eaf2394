/*
 * Adds a text column, contentUri, to partialMessageAttachments by running the alter statements
 * TableBuilder generates; this code writes no values into existing rows.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo49 {
	private SqlDatabase db;

	public MigrationTo49(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		addContentUriColumn();
	}

	private void addContentUriColumn() {
		TableBuilder builder = new TableBuilder("partialMessageAttachments");

		builder.addTextColumn("contentUri");

		for (String sql : builder.getAlterStatements())
			db.execSQL(sql);
	}
}

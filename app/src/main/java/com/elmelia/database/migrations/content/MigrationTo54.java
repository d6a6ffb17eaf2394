/*
 * Adds three columns to partialMessageAttachments: href and attachmentId as text, and size
 * declared from the value 0. The ALTER statements run in the order TableBuilder returns them.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo54 {
	private SqlDatabase db;

	public MigrationTo54(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		addAttachmentColumns();
	}

	private void addAttachmentColumns() {
		TableBuilder builder = new TableBuilder("partialMessageAttachments");

		builder.addTextColumn("href");
		builder.addTextColumn("attachmentId");
		builder.addColumn("size", 0);

		for (String sql : builder.getAlterStatements())
			db.execSQL(sql);
	}
}

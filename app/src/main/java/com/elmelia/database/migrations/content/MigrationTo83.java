/*
 * Adds four columns to partialMessageAttachments: a timestamp column, downloadTimestamp, plus
 * archived, isUnpackaged and parentId. Those last three are declared from field values of a
 * freshly constructed Attachment2.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.migrations.main.MigrationBase;
import com.elmelia.models.Attachment2;

public class MigrationTo83 extends MigrationBase {
	public MigrationTo83(SqlDatabase db) {
		super(db);
	}

	public void migrate() {
		addArchiveColumns();
	}

	private void addArchiveColumns() {
		// This object is only read for its initial field values, which are passed to addColumn.
		Attachment2 attachment = new Attachment2();
		TableBuilder builder = new TableBuilder("partialMessageAttachments");

		builder.addTimestampColumn("downloadTimestamp");

		builder.addColumn("archived", attachment.inline);
		builder.addColumn("isUnpackaged", attachment.ready);
		builder.addColumn("parentId", attachment.length);

		for (String sql : builder.getAlterStatements()) {
			database.execSQL(sql);
		}
	}
}

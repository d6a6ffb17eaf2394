package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.migrations.main.MigrationBase;
import com.elmelia.models.Attachment;

/**
 * Uses the database field from MigrationBase instead of keeping its own db.
 */
public class MigrationTo83 extends MigrationBase {
	public MigrationTo83(SqlDatabase db) {
		super(db);
	}

	public void migrate() {
		addArchiveColumns();
	}

	private void addArchiveColumns() {
		// A fresh Attachment supplies the values for the new columns, so they follow the model's
		// field initializers.
		Attachment attachment = new Attachment();
		TableBuilder builder = new TableBuilder("partialMessageAttachments");

		builder.addTimestampColumn("downloadTimestamp");

		builder.addColumn("archived", attachment.archived);
		builder.addColumn("isUnpackaged", attachment.isUnpackaged);
		builder.addColumn("parentId", attachment.parentId);

		for (String sql : builder.getAlterStatements()) {
			database.execSQL(sql);
		}
	}
}

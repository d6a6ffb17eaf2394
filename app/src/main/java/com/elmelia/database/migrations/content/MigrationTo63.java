/*
 * Adds download-tracking columns to partialMessageAttachments (downloadPath as text, with
 * downloadCompleted and isInvalid declared from false). It also adds two columns to
 * partialMessages: failedOnAttachmentsPreload from false and size from 0. Each table has its own
 * TableBuilder, so all ALTERs for the attachments table run before the partialMessages builder is
 * created.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo63 {
	private SqlDatabase db;

	public MigrationTo63(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		addDownloadColumns();
		addPartialMessageColumns();
	}

	private void addDownloadColumns() {
		TableBuilder builder = new TableBuilder("partialMessageAttachments");

		builder.addTextColumn("downloadPath");
		builder.addColumn("downloadCompleted", false);
		builder.addColumn("isInvalid", false);

		for (String sql : builder.getAlterStatements())
			db.execSQL(sql);
	}

	private void addPartialMessageColumns() {
		TableBuilder builder = new TableBuilder("partialMessages");

		builder.addColumn("failedOnAttachmentsPreload", false);
		builder.addColumn("size", 0);

		for (String sql : builder.getAlterStatements())
			db.execSQL(sql);
	}
}

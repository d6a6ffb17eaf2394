/*
 * Creates three tables for the content database, each described with its own TableBuilder and
 * created by running its create statements in order. The tables are version (an id plus an integer
 * version), partialMessages (text columns locating a message and its plain and HTML parts, plus an
 * isPreview flag) and partialMessageAttachments (rows tied to a message through messageId).
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo34 {
	private SqlDatabase db;

	public MigrationTo34(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		dropVersionColumn();
		dropPartialMessageColumns();
		dropAttachmentColumns();
	}

	private void dropVersionColumn() {
		// This table has to exist before MigrationRunner.writeVersion runs later in the same
		// upgrade, because writeVersion deletes from it and then inserts into it.
		TableBuilder builder = new TableBuilder("version");

		builder.addIdColumn();

		builder.addIntegerColumn("version");

		for (String sql : builder.getCreateStatements()) {
			db.execSQL(sql);
		}
	}

	private void dropPartialMessageColumns() {
		TableBuilder builder = new TableBuilder("partialMessages");

		builder.addIdColumn();

		builder.addTextColumn("email");
		builder.addTextColumn("uid");
		builder.addTextColumn("plainContentId");
		builder.addTextColumn("plainCharset");
		builder.addTextColumn("htmlContentId");
		builder.addTextColumn("htmlCharset");
		builder.addBooleanColumn("isPreview");

		for (String sql : builder.getCreateStatements()) {
			db.execSQL(sql);
		}
	}

	private void dropAttachmentColumns() {
		TableBuilder builder = new TableBuilder("partialMessageAttachments");

		builder.addIdColumn();

		builder.addIntegerColumn("messageId");
		builder.addTextColumn("section");
		builder.addTextColumn("cid");
		builder.addTextColumn("contentType");
		builder.addTextColumn("fileName");

		for (String sql : builder.getCreateStatements()) {
			db.execSQL(sql);
		}
	}
}

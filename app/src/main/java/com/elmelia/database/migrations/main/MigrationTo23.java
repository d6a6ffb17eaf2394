package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo23 {
	private SqlDatabase db;

	public MigrationTo23(SqlDatabase db) {
		this.db = db;
	}

	/**
	 * attachments links to messages only through messageId, with no foreign key.
	 */
	public void migrate() {
		createAttachmentsTable();
		addMessagesColumns();
		addDefaultAccountColumn();
	}

	/**
	 * This method is used to add text and charset columns.
	 */
	private void addMessagesColumns() {
		// No defaults are given, so existing messages hold null in these five columns.
		String[] sqls = {
		/* @formatter:off */
				"ALTER TABLE messages ADD originalHtmlText TEXT",
				"ALTER TABLE messages ADD originalHtmlCharset TEXT",
				"ALTER TABLE messages ADD originalPlainText TEXT",
				"ALTER TABLE messages ADD originalPlainCharset TEXT",
				"ALTER TABLE messages ADD preamble TEXT",
			/* @formatter:on */
		};
		for (String sql : sqls) {
			db.execSQL(sql);
		}
	}

	/**
	 * This method is used to create attachments table.
	 */
	private void createAttachmentsTable() {
		String[] sqls = {
		/* @formatter:off */
		"CREATE TABLE attachments(" +
			"id INTEGER PRIMARY KEY, " +
			"messageId INTEGER, " +
			"contentType TEXT, " +
			"contentUri TEXT, " +
			"manageContentLifeTime BOOLEAN)",
			/* @formatter:on */
		};
		for (String sql : sqls) {
			db.execSQL(sql);
		}
	}

	/**
	 * This method is used to add default account column to preferences table.
	 */
	private void addDefaultAccountColumn() {
		// The existing preferences rows get null here, since no default is given.
		String[] sqls = {
		/* @formatter:off */
				"ALTER TABLE preferences ADD defaultAccount TEXT",
			/* @formatter:on */
		};
		for (String sql : sqls) {
			db.execSQL(sql);
		}
	}
}

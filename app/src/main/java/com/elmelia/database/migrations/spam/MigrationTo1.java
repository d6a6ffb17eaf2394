package com.elmelia.database.migrations.spam;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.columns.SpamWordColumns;

/**
 * Creates the spam database: the version table MigrationRunner.writeVersion rewrites, and the
 * word statistics of the spam classifier (the SpamWordColumns).
 */
public class MigrationTo1 {
	private SqlDatabase db;

	public MigrationTo1(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		TableBuilder version = new TableBuilder("version");
		version.addIdColumn();
		version.addIntegerColumn("version");
		for (String sql : version.createStatements())
			db.execSQL(sql);

		TableBuilder words = new TableBuilder("SpamClassifier");
		words.addIdColumn();
		words.addTextColumn(SpamWordColumns.CATEGORY);
		words.addTextColumn(SpamWordColumns.WORD);
		words.addIntegerColumn(SpamWordColumns.MATCH_COUNT);
		words.addIntegerColumn(SpamWordColumns.NON_MATCH_COUNT);
		for (String sql : words.createStatements())
			db.execSQL(sql);
	}
}

/*
 * Runs drop statements for the rules sleepMode column, raises every rule check interval below 15
 * to 15, then copies the preferences sleep mode onto rules. migrate sets that order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.QueryResultType;
import com.elmelia.rules.Rule;

import java.util.List;

public class MigrationTo60 {
	private SqlDatabase database;

	public MigrationTo60(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
		dropRuleColumns();
		migrateCheckMailInterval();
		migrateSleepMode();
	}

	/**
	 * Reads one integer, and nothing is written when it is null. A value of 1 is stored as 2 and
	 * any other value unchanged, e.g. 0 stays 0. The update has no filter, so all rules rows get
	 * the value, written as a string.
	 */
	private void migrateSleepMode() {
		Integer sleepMode = new ContentValuesWriter(database)
				.from("preferences").select("sleepMode")
				.readValue(QueryResultType.INTEGER);
		if (sleepMode != null) {
			if (sleepMode == 1) {
				sleepMode = 2;
			}
			
			new ContentValuesWriter(database)
					.update("rules").set("sleepMode", "" + sleepMode)
					.execute();
		}
	}

	/**
	 * Collects the ids whose interval is under 15 and sets exactly those to 15, e.g. 5 becomes 15
	 * while 30 is left alone.
	 */
	private void migrateCheckMailInterval() {
		List<String> ids = new ContentValuesWriter(database)
				.select("id").from("rules").whereRaw("checkMailInterval < 15", new Object[0])
				.readValues(QueryResultType.STRING);

		new ContentValuesWriter(database)
		.update("rules").set("checkMailInterval", "15").whereIn("id", ids)
		.execute();
	}

	private void dropRuleColumns() {
		Rule rule = new Rule();
		TableBuilder b = new TableBuilder("rules");
		b.defaultColumn("sleepMode", rule.sleepMode);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}
}

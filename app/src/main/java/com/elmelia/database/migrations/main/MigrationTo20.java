/*
 * Extends the main database in order. It adds fontSize, confirmDelete, sound and light to
 * preferences, creates a rules table with name, priority, time-window, account, weekday and
 * notification columns, creates oneTimeTasks, and seeds that table with one pending task. The
 * seeding insert depends on oneTimeTasks having been created in the previous step.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo20 {
	private SqlDatabase db;

	public MigrationTo20(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		addPreferencesColumns();
		createRulesTable();
		createOneTimeTasksTable();
		insertOneTimeTask();
	}

	/**
	 * This method is used to alter columns to preferences table
	 */
	private void addPreferencesColumns() {
		String[] sqls = {
		/* @formatter:off */
			"ALTER TABLE preferences ADD fontSize INTEGER",
			"ALTER TABLE preferences ADD confirmDelete BOOLEAN",
			"ALTER TABLE preferences ADD sound BOOLEAN",
			"ALTER TABLE preferences ADD light BOOLEAN",
			/* @formatter:on */
		};
		for (String sql : sqls) {
			db.execSQL(sql);
		}
	}

	/**
	 * This method is used to create rules table
	 */
	private void createRulesTable() {
		String[] sqls = {

		"CREATE TABLE rules(" +
		"id INTEGER PRIMARY KEY, " +
		"name TEXT, " +
		"priority INTEGER, " +
		"isAnyTime BOOLEAN, " +
		"startTime INTEGER, " +
		"endTime INTEGER, " +
		"isAnyAccount BOOLEAN, " +
		"accounts TEXT," +
		"daysOfWeek INTEGER," +
		"sound BOOLEAN, " +
		"vibration BOOLEAN, " +
		"light BOOLEAN)" };
		for (String sql : sqls) {
			db.execSQL(sql);
		}
	}

	/**
	 * This method is used to create one time tasks table.
	 */
	private void createOneTimeTasksTable() {
		String[] sqls = {
				"CREATE TABLE oneTimeTasks(" +
						"id INTEGER PRIMARY KEY, " +
						"name INTEGER, " +
						"isDone BOOLEAN)"
		};
		for (String sql : sqls) {
			db.execSQL(sql);
		}
	}

	private void insertOneTimeTask() {
		String[] sqls = {
		/* @formatter:off */
				"INSERT INTO oneTimeTasks(name, isDone) VALUES(%s, 'false')"
			/* @formatter:on */
		};

		for (String tmpSql : sqls) {
			// String.format fills %s with 1, giving VALUES(1, 'false'): task name 1 with isDone
			// stored as the text 'false'.
			String sql = String.format(tmpSql, 1);
			db.execSQL(sql);
		}
	}
}

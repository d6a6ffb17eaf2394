/*
 * Rebuilds SQLite tables and runs raw SQL through QueryBuilder. recreateTable reads a table's
 * stored CREATE statement, adjusts its id key, moves the old table aside and refills a fresh one,
 * all inside one transaction.
 */
package com.jalnetor.support;

import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.Readers;

public class SqliteTableUtils {

	private static QueryBuilder newQuery(Database db) {
		return new QueryBuilder(db);
	}

	// Adds AUTOINCREMENT to a plain integer id key; a placeholder keeps keys that already have it from doubling.
	private static String fixAutoIncrement(String sql) {
		String r = sql;
		String x = "{id-auto-increment}";
		r = r.replace("id INTEGER PRIMARY KEY AUTOINCREMENT", x);
		// For example "id INTEGER PRIMARY KEY, n TEXT" becomes "id INTEGER PRIMARY KEY
		// AUTOINCREMENT, n TEXT"; only this exact spelling and spacing is matched.
		r = r.replace("id INTEGER PRIMARY KEY", "id INTEGER PRIMARY KEY AUTOINCREMENT");
		r = r.replace(x, "id INTEGER PRIMARY KEY AUTOINCREMENT");
		return r;
	}

	private static String renameCreateTable(String sql, String oldName, String newName) {
		String r = sql;
		r = r.replace(String.format("CREATE TABLE %s(", oldName), String.format("CREATE TABLE %s(", newName));
		return r;
	}

	public static void recreateTable(Database db, String tableName) {
		db.beginTransaction();
		try {
			String createScript = getTableSql(db, tableName);
			createScript = fixAutoIncrement(createScript);

			// The rename must come first so the create script can reuse the original name; if a
			// table named tmp already exists, the rename fails and, with setTransactionSuccessful
			// never reached, endTransaction rolls everything back.
			renameTable(db, tableName, "tmp");

			exec(db, createScript);
			copyTable(db, "tmp", tableName);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static void copyTable(Database db, String tableFrom, String tableTo) {
		// SELECT * copies columns by position, so both tables need the same column order, as they
		// have in recreateTable because the script is the old table's own.
		String sql = String.format("INSERT INTO %s SELECT * FROM %s", tableTo, tableFrom);
		exec(db, sql);
	}

	public static void exec(Database db, String sql, String... args) {
		newQuery(db)
				.rawQuery(sql, args)
				.execute();
	}

	public static String getTableSql(Database db, String tableName) {
		// Reads the sql column of the sqlite_master row of type table with this name.
		String sql = newQuery(db)
				.addColumn("sqlite_master")
				.whereEquals("type", "table")
				.whereEquals("name", tableName)
				.select("sql")
				.readOne(Readers.STRING);
		return sql;
	}

	public static void renameTable(Database db, String tableFrom, String tableTo) {
		String sql = "ALTER TABLE " + tableFrom + " RENAME TO " + tableTo;
		exec(db, sql);
	}

	public static void dropTable(Database db, String tableName) {
		newQuery(db)
				.dropTableSql(tableName)
				.execute();
	}
}

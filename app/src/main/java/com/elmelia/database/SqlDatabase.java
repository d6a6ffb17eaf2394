package com.elmelia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A SQLite database handle: statements, queries and transactions. The code calls some of these
 * under more than one name; the default methods give those names.
 */
public interface SqlDatabase {
	void execSQL(String sql);

	void execSQL(String sql, Object[] bindArgs);

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	Cursor rawQuery(String sql, String... selectionArgs);

	void beginTransaction();

	void setTransactionSuccessful();

	void endTransaction();

	void update(String table, ContentValues values, String whereClause, String[] whereArgs);

	void insert(String table, String nullColumnHack, ContentValues values);

	void close();

	default void execSql(String sql) {
		execSQL(sql);
	}

	default void execSql(String sql, Object... bindArgs) {
		execSQL(sql, bindArgs);
	}

	default void execute(String sql) {
		execSQL(sql);
	}

	default void execute(String sql, Object[] bindArgs) {
		execSQL(sql, bindArgs);
	}

	default Cursor query(String sql, String[] selectionArgs) {
		return rawQuery(sql, selectionArgs);
	}

	default void markSuccessful() {
		setTransactionSuccessful();
	}

	/**
	 * Frees the memory SQLite holds but does not need, after a large piece of work such as an
	 * upgrade. The handle stays open.
	 */
	default void release() {
		SQLiteDatabase.releaseMemory();
	}
}

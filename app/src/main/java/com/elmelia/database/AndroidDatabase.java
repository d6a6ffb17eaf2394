/*
 * Wraps an Android SQLiteDatabase behind the Database interface, passing each call straight
 * through and recording it with SqlLog first. Transactions follow the platform sequence of
 * beginTransaction, setTransactionSuccessful, then endTransaction, which commits only if the
 * success mark was set and otherwise rolls back.
 */
package com.elmelia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmelia.SqlLog;

public class AndroidDatabase implements Database {
	private SQLiteDatabase database;

	public AndroidDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	@Override
	public void close() {
		database.close();
	}

	@Override
	public void beginTransaction() {
		logSql("begin transaction");
		database.beginTransaction();
	}

	@Override
	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	@Override
	public void endTransaction() {
		database.endTransaction();
		logSql("transaction completed");
	}

	@Override
	public void insert(String table, String nullColumnHack, ContentValues values) {
		// Only the operation name is logged, not the table or values, and the row id returned by
		// SQLiteDatabase.insert is dropped.
		logSql("insert");
		database.insert(table, nullColumnHack, values);
	}

	@Override
	public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		logSql("update");
		database.update(table, values, whereClause, whereArgs);
	}

	@Override
	public void execSQL(String sql) {
		// The full SQL text is logged, but the bind arguments are not.
		logSql(sql);
		database.execSQL(sql);
	}

	@Override
	public void execSQL(String sql, Object[] bindArgs) {
		logSql(sql);
		database.execSQL(sql, bindArgs);
	}

	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		logSql(sql);
		return database.rawQuery(sql, selectionArgs);
	}

	private void logSql(String sql) {
		SqlLog.log(sql, AndroidDatabase.class);
	}
}

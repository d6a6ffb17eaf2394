/*
 * Implements SqlDatabase for a database that failed to open. It keeps the SQLiteException it was
 * built with, and every operation, close included, throws CanNotOpenDatabaseException wrapping
 * that error.
 */
package com.elmelia.spam;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.elmelia.database.SqlDatabase;
import com.elmelia.exceptions.CanNotOpenDatabaseException;

public class DatabaseErrorStub implements SqlDatabase {
	private SQLiteException databaseError;

	/**
	 * Both constructors store the error the same way; this overload is picked only when the
	 * argument is statically the narrower disk I/O type.
	 */
	public DatabaseErrorStub(SQLiteDiskIOException e) {
		databaseError = e;
	}

	public DatabaseErrorStub(SQLiteException e) {
		databaseError = e;
	}

	@Override
	public void execSQL(String sql) {
		fail();
	}

	@Override
	public void execSQL(String sql, Object[] values) {
		fail();
	}

	@Override
	public Cursor rawQuery(String sql, String[] values) {
		fail();
		// Never reached, because fail always throws; it exists only because the method must return
		// a Cursor.
		return null;
	}

	@Override
	public void beginTransaction() {
		fail();
	}

	@Override
	public void setTransactionSuccessful() {
		fail();
	}

	@Override
	public void endTransaction() {
		fail();
	}

	@Override
	public void update(String table, ContentValues values, String where, String[] args) {
		fail();
	}

	@Override
	public void close() {
		fail();
	}

	@Override
	public void insert(String table, String colName, ContentValues values) {
		fail();
	}

	private void fail() {
		throw new CanNotOpenDatabaseException(databaseError);
	}
}

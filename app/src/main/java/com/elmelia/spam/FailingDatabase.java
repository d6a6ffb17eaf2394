/*
 * Implements Database so that every operation, including close and the transaction calls, throws a
 * CanNotOpenDatabaseException. That exception wraps the SQLite exception given at construction, so
 * callers see the original cause the first time they use the database.
 */
package com.elmelia.spam;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.elmelia.database.Database;
import com.elmelia.exceptions.CanNotOpenDatabaseException;

public class FailingDatabase implements Database {
	private SQLiteException cause;

	/**
	 * Overload for the disk I/O subtype; both constructors store the exception the same way.
	 */
	public FailingDatabase(SQLiteDiskIOException x) {
		this.cause = x;
	}

	public FailingDatabase(SQLiteException x) {
		this.cause = x;
	}

	@Override
	public void execSQL(String sql) {
		throwDatabaseError();
	}

	@Override
	public void execSQL(String sql, Object[] args) {
		throwDatabaseError();
	}

	@Override
	public Cursor rawQuery(String sql, String[] args) {
		throwDatabaseError();
		// This line is never reached, because throwDatabaseError always throws. Java still
		// requires a return statement, since that helper is declared void.
		return null;
	}

	@Override
	public void beginTransaction() {
		throwDatabaseError();
	}

	@Override
	public void setTransactionSuccessful() {
		throwDatabaseError();
	}

	@Override
	public void endTransaction() {
		throwDatabaseError();
	}

	@Override
	public void update(String table, ContentValues v, String whereClause, String[] args) {
		throwDatabaseError();
	}

	@Override
	public void close() {
		throwDatabaseError();
	}

	@Override
	public void insert(String table, String nullColumnHack, ContentValues initialValues) {
		throwDatabaseError();
	}

	private void throwDatabaseError() {
		throw new CanNotOpenDatabaseException(cause);
	}
}

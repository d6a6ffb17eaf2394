/*
 * Adapts the RowReader interface to ThreadDatabase.readRow, so queries on that table return a
 * ThreadRecord for each cursor row.
 */
package com.elmelia.threading;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;

class ThreadRowReader implements RowReader {
	final ThreadDatabase owner;

	ThreadRowReader(ThreadDatabase owner) {
		this.owner = owner;
	}

	@Override
	public Object read(Cursor cursor) {
		return readRow(cursor);
	}

	public ThreadRecord readRow(Cursor cursor) {
		return owner.readRow(cursor);
	}
}

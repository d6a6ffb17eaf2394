package com.elmelia.database;

import android.database.Cursor;

/**
 * The name some files give CursorReader: reads a row's columns in select order.
 */
public class ColumnReader extends CursorReader {
	public ColumnReader(Cursor cursor) {
		super(cursor);
	}
}

package com.elmelia.database;

import android.database.Cursor;

/**
 * The name some files give CursorReader: reads a row's columns in select order.
 */
public class CursorReaderWrapper extends CursorReader {
	public CursorReaderWrapper(Cursor cursor) {
		super(cursor);
	}
}

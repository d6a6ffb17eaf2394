package com.elmelia.database.readers;

import android.database.Cursor;

public class IntegerReader implements CursorReader {
	public Integer readInteger(Cursor cursor) {
		// Never returns null; use NULLABLE_INTEGER when the column may hold NULL.
		return cursor.getInt(0);
	}

	@Override
	public Object read(Cursor cursor) {
		return readInteger(cursor);
	}
}

package com.elmelia.database.readers;

import android.database.Cursor;

/**
 * Reads the first column of the current row as a short.
 */
public class ShortReader implements CursorReader<Short> {
	@Override
	public Short read(Cursor cursor) {
		return cursor.getShort(0);
	}
}

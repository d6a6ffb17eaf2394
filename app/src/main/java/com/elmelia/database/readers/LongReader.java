/*
 * Reads column 0 of the current row with Cursor.getLong and boxes the result as a Long.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

public class LongReader implements CursorReader<Long> {
	public Long readLong(Cursor cursor) {
		return  cursor.getLong(0);
	}

	@Override
	public Long read(Cursor cursor) {
		return readLong(cursor);
	}
}

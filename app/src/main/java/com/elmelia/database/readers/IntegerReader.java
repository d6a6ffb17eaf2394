/*
 * Reads column 0 of the current row with Cursor.getInt and boxes the result as an Integer.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

public class IntegerReader implements CursorReader<Integer> {
	public Integer readInteger(Cursor cursor) {
		return cursor.getInt(0);
	}

	@Override
	public Integer read(Cursor cursor) {
		return readInteger(cursor);
	}
}

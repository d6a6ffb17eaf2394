/*
 * Reads column 0 of the cursor's current row with Cursor.getString.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

public class StringReader2 implements CursorReader<String> {
	public String readString(Cursor cursor) {
		return cursor.getString(0);
	}

	@Override
	public String read(Cursor cursor) {
		return readString(cursor);
	}
}

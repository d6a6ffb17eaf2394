/*
 * Reads column 0 as an Integer, checking isNull first so that an SQL NULL yields null rather than
 * a getInt result. Because the constructor is package-private, other packages reach it through
 * Readers.NULLABLE_INTEGER.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

public class NullableIntegerReader implements CursorReader<Integer> {
	NullableIntegerReader() {
	}

	public Integer readNullableInteger(Cursor cursor) {
		if(cursor.isNull(0)) {
			return null;
		}
		return cursor.getInt(0);
	}

	@Override
	public Integer read(Cursor cursor) {
		return readNullableInteger(cursor);
	}
}

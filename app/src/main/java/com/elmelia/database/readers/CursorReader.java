/*
 * Common shape for turning the current row of an Android Cursor into one value of type T.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

public interface CursorReader<T> {
	public T read(Cursor cursor);
}

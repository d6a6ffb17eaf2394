/*
 * Reads column 0 of the cursor's current row as a byte array; read just forwards to readBlob.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

public class BlobReader implements CursorReader<byte[]> {
	public byte[] readBlob(Cursor cursor) {
		return cursor.getBlob(0);
	}

	@Override
	public byte[] read(Cursor cursor) {
		return readBlob(cursor);
	}
}

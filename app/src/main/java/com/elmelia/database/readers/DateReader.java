/*
 * Reads column 0 of the current row as a long and hands it to SqlSettings.toDate to build the
 * Date.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

import com.jalnetor.commons.utils.SqlSettings;

import java.util.Date;

public class DateReader implements CursorReader<Date> {
	public Date readDate(Cursor cursor) {
		long l = cursor.getLong(0);
		return SqlSettings.toDate(l);
	}

	@Override
	public Date read(Cursor cursor) {
		return readDate(cursor);
	}
}

/*
 * Reads column 0 of the cursor's current row as a long and converts it to a Date through
 * DbUtils.longToDate.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;

import java.util.Date;

public class DateReader implements RowReader {
	@Override
	public Object read(Cursor cursor) {
		return readDate(cursor);
	}

	public Date readDate(Cursor cursor) {
		return DbUtils.longToDate(cursor.getLong(0));
	}

}

/*
 * Reads column 0 of the cursor's current row as text and parses it with
 * DbUtils.parseBooleanOrDefault, falling back to the value given at construction, which is null
 * with the no-argument constructor.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;

public class BooleanReader implements RowReader {
	private Boolean value = null;

	@Override
	public Object read(Cursor cursor) {
		return readBoolean(cursor);
	}

	public BooleanReader() {
	}

	public BooleanReader(Boolean value) {
		this.value = value;
	}

	public Boolean readBoolean(Cursor cursor) {
		return DbUtils.parseBooleanOrDefault(cursor.getString(0), value);
	}

}

/*
 * Reads column 0 of the current row as text and turns it into a Boolean through
 * SqlSettings.parseBoolean, passing the default fixed at construction.
 */
package com.elmelia.database.readers;

import android.database.Cursor;

import com.jalnetor.commons.utils.SqlSettings;

public class BooleanReader implements CursorReader<Boolean> {
	private Boolean defaultValue;

	public BooleanReader() {
		// With this constructor, parseBoolean always receives null as its default.
		defaultValue = null;
	}

	public BooleanReader(Boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Boolean readBoolean(Cursor cursor) {
		String s = cursor.getString(0);
		return SqlSettings.parseBoolean(s, defaultValue);
	}

	@Override
	public Boolean read(Cursor cursor) {
		return readBoolean(cursor);
	}
}

/*
 * Wraps one column of an Android Cursor by its index, reading the column name once and reading
 * values from whichever row the cursor is on at call time.
 */
package com.jalnetor.commons;

import android.database.Cursor;

import com.jalnetor.pub.commons.utils.StringUtils;

public class CursorColumn {

	private Cursor cursor;

	private int index;

	private String name;

	public CursorColumn(Cursor cursor, int index) {
		this.cursor = cursor;
		this.index = index;
		// The name is cached here, so later cursor moves change only the values returned.
		this.name = cursor.getColumnName(this.index);
	}

	public String getString() {
		return cursor.getString(index);
	}

	public boolean hasName(String columnName) {
		return StringUtils.equals(name, columnName);
	}

	public long getLong() {
		return cursor.getLong(index);
	}

	public String getName() {
		return name;
	}

}

/*
 * Reads every row of the named table through one cursor and renders it as comma-separated text,
 * header line first. The cursor is closed even when reading throws.
 */
package com.jalnetor.sql;

import android.database.Cursor;
import android.text.TextUtils;

import com.elmelia.database.SqlDatabase;

/**
 * Writes a table as text: its column names, then one line per row.
 */
public class TableDumper {

	public static String dump(SqlDatabase db, String table) {
		Cursor cursor = db.rawQuery("SELECT * FROM " + table);
		try {
			StringBuilder text = new StringBuilder();
			text.append(TextUtils.join(", ", cursor.getColumnNames())).append('\n');
			while (cursor.moveToNext()) {
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					if (i > 0) {
						text.append(", ");
					}
					// getString gives null for a NULL cell, and StringBuilder appends that as
					// "null".
					text.append(cursor.getString(i));
				}
				text.append('\n');
			}
			return text.toString();
		} finally {
			cursor.close();
		}
	}
}

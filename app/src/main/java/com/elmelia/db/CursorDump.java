/*
 * Debug helpers that log database rows, content entities and objects' public fields through
 * Track.me with the tag "SystemOut". Each is written either as one comma-separated line or as a
 * "---" block with one line per column. forEachRow queries the app's content resolver and passes
 * each row to a CursorCallback, closing the cursor afterwards. dumpUri combines forEachRow with
 * the block form of dumpCursor, sorted by idColumn.
 */
package com.elmelia.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Entity;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.reflect.FieldAccessor;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class CursorDump {

	/**
	 * Mutable and static; changing it changes the sort column used by every later dumpUri call.
	 */
	public static String idColumn = "_id";

	/**
	 * Logs the exception message in place of the value when a column cannot be read as a string,
	 * so one unreadable column does not stop the dump.
	 */
	private static String readColumn(Cursor cursor, int i) {
		try {
			return cursor.getString(i);
		} catch (SQLiteException ex) {
			return ex.getMessage();
		}
	}

	public static String orderAscending(String s) {
		// For example, "_id" becomes "_id ASC", used as a sort-order argument.
		return s + " ASC";
	}

	public static String concat(String s1, String s2) {
		return CommonHelpers.concat(s1, s2);
	}

	public static void dumpEntity(Entity entity) {
		ContentValues entityValues = entity.getEntityValues();
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> s : entityValues.valueSet()) {
			sb.append(String.format("%s: %s, ", s.getKey(), s.getValue()));
		}
		String s = sb.toString();
		Track.me("SystemOut", "%s", s);
	}

	public static void dumpCursor(Cursor cursor) {
		dumpCursor(cursor, false);
	}

	public static void dumpCursor(Cursor cursor, boolean delimeters) {
		int columnCount = cursor.getColumnCount();

		if (!delimeters) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < columnCount; i++) {
				// Produces text such as "a: 1, b: 2, ", including the trailing separator.
				sb.append(String.format("%s: %s, ",
						cursor.getColumnName(i), readColumn(cursor, i)));
			}
			String s = sb.toString();
			Track.me("SystemOut", "%s", s);
		} else {
			Track.me("SystemOut", "");
			Track.me("SystemOut", "---");
			for (int i = 0; i < columnCount; i++) {
				Track.me("SystemOut", "%s: %s", cursor.getColumnName(i),
						readColumn(cursor, i));
			}
		}
	}

	public static void dumpUri(Uri uri) throws Exception {
		String order = orderAscending(idColumn);

		forEachRow(uri, order, new CursorCallback() {
			@Override
			public void onRow(Cursor cursor) {
				dumpCursor(cursor, true);
			}
		});
	}

	public static void forEachRow(Uri uri, String order, CursorCallback callback)
			throws Exception {
		ContentResolver contentResolver = CommonHelpers
				.getAppContentResolver();
		// A null projection and selection request every column of every row. A null cursor means
		// the callback never runs.
		Cursor cursor = contentResolver.query(uri, null, null, null, order);

		if (cursor != null) {
			try {
				// moveToFirst returns false on an empty result, so the loop body is skipped.
				for (boolean has = cursor.moveToFirst(); has; has = cursor
						.moveToNext()) {
					callback.onRow(cursor);
				}
			} finally {
				// Closes the cursor even when the callback throws; the exception still propagates
				// to the caller.
				cursor.close();
			}
		}
	}

	public static void dumpObject(Object object, boolean delimeters) {
		Class<?> klazz = object.getClass();
		// getFields returns only public fields, inherited ones included, so private state is not
		// dumped.
		Field[] fields = klazz.getFields();

		if (!delimeters) {
			StringBuilder sb = new StringBuilder();
			for (Field field : fields) {
				String name = field.getName();
				Object value = FieldAccessor.getValue(object, field);
				sb.append(String.format("%s: %s, ", name, value));
			}
			String s = sb.toString();
			Track.me("SystemOut", "%s", s);
		} else {
			Track.me("SystemOut", "");
			Track.me("SystemOut", "---");
			for (Field field : fields) {
				String name = field.getName();
				Object value = FieldAccessor.getValue(object, field);
				Track.me("SystemOut", "%s: %s", name, value);
			}
		}
	}

	public static void dumpRows(List<?> rows) {
		Track.me("SystemOut", "Rows:");
		// Writes a "Rows:" header, then one compact line per row.
		dumpRows(rows, false);
	}

	public static void dumpRows(List<?> rows, boolean delimeters) {
		for (Object row : rows) {
			CursorDump.dumpObject(row, delimeters);
		}
	}

	public static String concatOther(String s1, String s2) {
		return CommonHelpers.removeSuffix(s1, s2);
	}

}

/*
 * Finds the provider's own column names by querying the calendars and events URIs and matching
 * each header name by suffix, substring or exact text. Results go into a five-slot array indexed
 * by the static index fields: id, display name and owner account come from the calendars URI, and
 * access level and availability come from the events URI. A slot whose pattern never matches stays
 * null.
 */
package com.jalnetor.ical.recurrence;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.ical.diagnostic.ColumnLogger;
import com.jalnetor.ical.source.CalendarColumns;

public class CalendarColumnFinder {
	/**
	 * Slot indices into the array that findCalendarColumns returns; they are mutable statics, so
	 * changing one moves where every caller reads.
	 */
	public static int idColumn = 0;
	public static int displayNameColumn = 1;
	public static int ownerAccountColumn = 2;
	public static int accessLevelColumn = 3;
	public static int availabilityColumn = 4;

	public String[] findCalendarColumns() {
		String[] columnNames = new String[5];

		String[] names = queryColumnNames(CalendarColumns.calendarsUri());
		int count = 0;
		for (String columnName : names) {
			String lcColName = columnName.toLowerCase();
			// Checks are tried in order and the first match wins, so any name ending in "id" fills
			// the id slot before the other tests are reached.
			if (columnNames[idColumn] == null && lcColName.endsWith("id")) {
				Track.me("Dev", "id = %s", columnName);
				columnNames[idColumn] = columnName;
				count++;
			} else if (columnNames[displayNameColumn] == null && lcColName.endsWith("displayname")) {
				Track.me("Dev", "display name = %s", columnName);
				columnNames[displayNameColumn] = columnName;
				count++;
			} else if (columnNames[ownerAccountColumn] == null && lcColName.endsWith("owneraccount")) {
				Track.me("Dev", "ownerAccount = %s", columnName);
				columnNames[ownerAccountColumn] = columnName;
				count++;
			}

			// Stops once all three slots are filled; count rises only when an empty slot is
			// filled, so repeated matches do not inflate it.
			if (count == 3)
				break;
		}

		names = queryColumnNames(CalendarColumns.eventsUri());
		count = 0;
		for (String columnName : names) {
			String lcColName = columnName.toLowerCase();
			if (columnNames[accessLevelColumn] == null && lcColName.contains("accesslevel")) {
				Track.me("Dev", "accessLevel = %s", columnName);
				columnNames[accessLevelColumn] = columnName;
				count++;
			} else if (columnNames[availabilityColumn] == null && lcColName.equals("availability")) {
				Track.me("Dev", "availability = %s", columnName);
				columnNames[availabilityColumn] = columnName;
				count++;
			}

			if (count == 2)
				break;
		}

		return columnNames;
	}

	public String[] queryColumnNames(Uri uri) {
		Context context = ServiceLocator.get(Context.class);
		ContentResolver cr = context.getContentResolver();
		// A projection-free query is made only to read the header; the cursor is closed right
		// after.
		Cursor cur = cr.query(uri, null, null, null, null);

		String[] columns = cur.getColumnNames();
		cur.close();

		ColumnLogger.log(uri, columns);

		return columns;
	}
}

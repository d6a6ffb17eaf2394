/*
 * Finds the real column names of the calendar provider's calendars and events tables. It queries
 * each table with no projection and matches names by ending or substring. The names come back in a
 * five-slot array addressed by the static index fields.
 */
package com.jalnetor.ical.recurrence;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.ical.provider.ProviderLog;
import com.jalnetor.ical.calendar.CalendarUris;

public class CalendarColumns {

	/**
	 * Slots in the array that findColumns returns: the first three come from the calendars table
	 * and the last two from events.
	 */
	public static int idIndex = 0;
	public static int displayNameIndex = 1;
	public static int ownerAccountIndex = 2;
	public static int accessLevelIndex = 3;
	public static int availabilityIndex = 4;

	// matches the provider's column names by their lower-case endings
	public String[] findColumns() {
		String[] columns = new String[5];
		int calColumns = 0;
		for (String col : queryColumnNames(CalendarUris.calendarsUri())) {
			String lower = col.toLowerCase();
			// Each slot keeps the first matching name, and the else-if chain lets one column fill
			// at most one slot. Any name ending in "id", such as "_id", counts.
			if (columns[idIndex] == null && lower.endsWith("id")) {
				Track.me("Dev", "id = %s", col);
				columns[idIndex] = col;
				calColumns++;
			} else if (columns[displayNameIndex] == null && lower.endsWith("displayname")) {
				Track.me("Dev", "display name = %s", col);
				columns[displayNameIndex] = col;
				calColumns++;
			} else if (columns[ownerAccountIndex] == null && lower.endsWith("owneraccount")) {
				Track.me("Dev", "ownerAccount = %s", col);
				columns[ownerAccountIndex] = col;
				calColumns++;
			}
			// Stops once all three calendar slots are filled; a slot with no match stays null.
			if (calColumns == 3)
				// found 3 columns
				break;
		}
		int events = 0;
		for (String col : queryColumnNames(CalendarUris.eventsUri())) {
			String lower = col.toLowerCase();
			if (columns[accessLevelIndex] == null && lower.contains("accesslevel")) {
				Track.me("Dev", "accessLevel = %s", col);
				columns[accessLevelIndex] = col;
				events++;
			} else if (columns[availabilityIndex] == null && lower.equals("availability")) {
				Track.me("Dev", "availability = %s", col);
				columns[availabilityIndex] = col;
				events++;
			}
			if (events == 2)
				break;
		}
		return columns;
	}

	public String[] queryColumnNames(Uri uri) {
		Context context = ServiceLocator.getService(Context.class);
		ContentResolver resolver = context.getContentResolver();
		// A null projection returns every column, and the cursor is closed straight after the
		// names are read.
		Cursor cursor = resolver.query(uri, null, null, null, null);
		String[] col = cursor.getColumnNames();
		cursor.close();
		ProviderLog.logTable(uri, col);
		return col;
	}
}

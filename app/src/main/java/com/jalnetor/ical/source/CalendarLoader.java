/*
 * Reads every row of the calendar content provider at CalendarColumns.getContentUri() into a list
 * of CalendarInfo. It queries through the ContentResolver of the Context held by ServiceLocator.
 * It asks only for id, name and display name, with no selection, so rows come back unfiltered and
 * in the provider's default order.
 */
package com.jalnetor.ical.source;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.ical.model.CalendarInfo;

import java.util.List;

public class CalendarLoader {

	public static List<CalendarInfo> loadCalendars() {
		List<CalendarInfo> calendars = CollectionUtils.newList();
		ContentResolver cr = ServiceLocator.get(Context.class).getContentResolver();
		Uri uri = CalendarColumns.getContentUri();
		String[] projection = new String[] { CalendarColumns.ID, CalendarColumns.NAME, CalendarColumns.DISPLAY_NAME, };
		String selection = null;
		String sortOrder = null;
		Cursor cursor = cr.query(uri, projection, selection, null, sortOrder);

		try {
		if (cursor.moveToFirst()) {
			// Runs getCount times, advancing with moveToNext at the end of each pass, so the row
			// read always matches the loop index.
			for (int i = 0; i < cursor.getCount(); i++) {
				int id = cursor.getInt(0);
				String name = cursor.getString(1);
				String displayName = cursor.getString(2);
				// A display name equal to the name is dropped to null, so CalendarInfo keeps it
				// only when it adds something. For example, "Work"/"Work" gives null, but
				// "Work"/"My work" keeps "My work".
				if (name != null && name.equals(displayName))
					displayName = null;
				CalendarInfo info = new CalendarInfo(name, id, displayName);
				Track.me("Dev", "Calendar: %s", info);
				calendars.add(info);
				cursor.moveToNext();
			}
		}
		} finally {
			// Closes the cursor in finally, so it is released even if building an item throws.
			cursor.close();
		}
		return calendars;
	}
}

/*
 * Reads each row of the calendars content URI, through the Context held by ServiceLocator, and
 * turns it into an Account2 of name, id and display name. Each Account2 is logged on the "Dev"
 * track and collected in a list. The projection order of the column names from CalendarUris fixes
 * the cursor indexes 0, 1 and 2 read below.
 */
package com.jalnetor.ical.calendar;

import android.content.Context;
import android.database.Cursor;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.ical.base.Account2;

import java.util.List;

public class CalendarLoader {

	static public List<Account2> loadCalendars() {
		final List<Account2> lst = CommonHelpers.newArrayList();
		final Context cw = ServiceLocator.get(Context.class);
		final Cursor c = cw.getContentResolver().query(CalendarUris.calendarsUri(), 
		new String[] {
				CalendarUris.idColumn,
				CalendarUris.nameColumn, 
				CalendarUris.displayNameColumn}, null, null, null);

		// An empty result returns the empty list. The cursor is closed here because the
		// try/finally below only guards the loop.
		if (!c.moveToFirst()) {
			c.close();
			return lst;
		}

		try {
		// moveToFirst has already put the cursor on row 0, so each pass reads the current row and
		// then advances, and getCount bounds the passes.
		for (int i = 0; i < c.getCount(); i++) {
			final int id = c.getInt(0);
			final String name = c.getString(1);
			String displayName = c.getString(2);
			// A display name equal to the name is dropped, so name "Work" with display name "Work"
			// gives Account2("Work", id, null).
			if (name != null && name.equals(displayName))
				displayName = null;
			final Account2 a2 = new Account2(name, id, displayName);
			Track.me("Dev", "Calendar: %s", a2);
			lst.add(a2);

			c.moveToNext();
		}
		} finally {
			c.close();
		}
		return lst;
	}

}

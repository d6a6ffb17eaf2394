/*
 * Resolves calendar column names once, from the CalendarColumns lookup. Its methods pick calendar
 * provider content URIs by the platform SDK level, all with the same split at SDK 8.
 */
package com.jalnetor.ical.calendar;

import android.net.Uri;

import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.ical.recurrence.CalendarColumns;

public class CalendarUris {
	static public final String idColumn;
	static public final String nameColumn;
	static public final String displayNameColumn;
	static public final String accountColumn;
	static public final String ownerColumn;
	static {
		final CalendarColumns oAll = new CalendarColumns();
		final String[] lstColumns = oAll.findColumns();

		idColumn = lstColumns[CalendarColumns.idIndex];
		nameColumn = lstColumns[CalendarColumns.displayNameIndex];
		displayNameColumn = lstColumns[CalendarColumns.ownerAccountIndex];
		accountColumn = lstColumns[CalendarColumns.accessLevelIndex];
		ownerColumn = lstColumns[CalendarColumns.availabilityIndex];
	}

	// From API level 8 on the calendar provider uses the com.android.calendar authority.
	static public Uri calendarsUri() {
		if (AppVersion.getSdkVersion() >= 8)
			return Uri.parse("content://com.android.calendar/calendars");
		else
			return Uri.parse("content://calendar/calendars");
	}

	static public Uri remindersUri() {
		if (AppVersion.getSdkVersion() < 8)
			return Uri.parse("content://calendar/reminders");
		else
			return Uri.parse("content://com.android.calendar/reminders");
	}

	/**
	 * Root of the provider, with no table path, for callers that append their own segments.
	 */
	static public Uri calendarUri() {
		if (AppVersion.getSdkVersion() >= 8)
			return Uri.parse("content://com.android.calendar");
		else
			return Uri.parse("content://calendar");
	}

	static public Uri eventsUri() {
		if (AppVersion.getSdkVersion() < 8)
			return Uri.parse("content://calendar/events");
		else
			return Uri.parse("content://com.android.calendar/events");
	}

	static public Uri attendeesUri() {
		if (AppVersion.getSdkVersion() < 8)
			return Uri.parse("content://calendar/attendees");
		else
			return Uri.parse("content://com.android.calendar/attendees");
	}
}

/*
 * Stores the name of the default calendar in the "ical" preferences file through one lazily
 * created instance. Reading returns null when nothing was saved.
 */
package com.jalnetor.ical;

import com.jalnetor.commons.preferences.SettingsStore;

public class CalendarSettings extends SettingsStore {

	private static CalendarSettings instance;

	public static CalendarSettings getInstance() {

		if (instance == null) {
			instance = new CalendarSettings();
		}

		return instance;
	}

	private static String DEFAULT_CALENDAR_KEY = "default_calendar";

	@Override
	protected String getPrefsName() {
		return "ical";
	}

	public void setDefaultCalendar(String calendarName) {

		editor.putString(DEFAULT_CALENDAR_KEY, calendarName);
		editor.commit();

	}

	public String getDefaultCalendar() {
		return loadStringOrNull(DEFAULT_CALENDAR_KEY);
	}
}

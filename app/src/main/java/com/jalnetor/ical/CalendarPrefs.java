/*
 * Saves and reads the default calendar name in a preference set named "ical", through one shared
 * instance created on first use.
 */
package com.jalnetor.ical;

import com.jalnetor.commons.prefs.PreferencesBase;

public class CalendarPrefs extends PreferencesBase {
	private static CalendarPrefs instance;
	private static String defaultCalendarKey = "default_calendar";

	public static CalendarPrefs getInstance() {
		if (instance == null)
			instance = new CalendarPrefs();
		return instance;
	}

	@Override
	protected String getPreferencesName() {
		return "ical";
	}

	/**
	 * A null result means no name was saved, and AccountSpinner then falls back to its Google or
	 * first-calendar choice.
	 */
	public String getDefaultCalendar() {
		return getString(defaultCalendarKey);
	}

	public void setDefaultCalendar(String accountName) {
		editor.putString(defaultCalendarKey, accountName);
		editor.commit();
	}
}

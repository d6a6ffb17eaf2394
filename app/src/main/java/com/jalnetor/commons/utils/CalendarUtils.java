/*
 * Mutates Calendar time and date fields in place and compares calendars by time of day only. The
 * time setters funnel into setTimeFields, so any call that omits seconds or milliseconds sets them
 * to zero. compareTime reads hour, minute and second from each calendar and ranks them in that
 * order, ignoring date and milliseconds; isBefore, isAfter and isSameTime test its -1, 1 and 0
 * results.
 */
package com.jalnetor.commons.utils;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {
	public static void setHourMinute(Calendar calendar, int hour, int minute) {
		setHourMinuteSecond(calendar, hour, minute, 0);
	}

	public static void setHourMinuteSecond(Calendar calendar, int hour, int minute, int second) {
		setTimeFields(calendar, hour, minute, second, 0);
	}

	public static void setTimeFields(Calendar calendar, int hour, int minute, int second, int millis) {
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, millis);
	}

	public static void setDate(Calendar calendar, int year, int month, int dayOfMonth) {
		calendar.set(Calendar.YEAR, year);
		// Calendar.MONTH is zero-based, so January is 0.
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	}

	public static void addDays(Calendar calendar, int days) {
		calendar.add(Calendar.DAY_OF_MONTH, days);
	}

	public static Calendar copy(Calendar calendar) {
		// clone gives an independent Calendar, so later changes to the copy leave the original
		// unchanged.
		return (Calendar) calendar.clone();
	}

	/**
	 * Moves the calendar to midnight at the start of its current date.
	 */
	public static void clearTime(Calendar calendar) {
		setTimeFields(calendar, 0, 0, 0, 0);
	}

	public static void copyTime(Calendar fromCalendar, Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, fromCalendar.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, fromCalendar.get(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, fromCalendar.get(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND, fromCalendar.get(Calendar.MILLISECOND));
	}

	@SuppressWarnings("deprecation")
	public static void copyTimeFromDate(Calendar calendar, Date fromDate) {
		// Date's hour, minute and second getters read in the default time zone, which may differ
		// from the calendar's zone; milliseconds are zeroed because they are not taken from the
		// Date.
		calendar.set(Calendar.HOUR_OF_DAY, fromDate.getHours());
		calendar.set(Calendar.MINUTE, fromDate.getMinutes());
		calendar.set(Calendar.SECOND, fromDate.getSeconds());
		calendar.set(Calendar.MILLISECOND, 0);
	}

	public static boolean isBefore(Calendar time1, Calendar time2) {
		// Relies on compareTimes returning exactly -1, 0 or 1.
		return compareTime(time1, time2) == -1;
	}

	public static boolean isAfter(Calendar time1, Calendar time2) {
		return compareTime(time1, time2) == 1;
	}

	public static boolean isSameTime(Calendar time1, Calendar time2) {
		return compareTime(time1, time2) == 0;
	}

	/**
	 * Example: 10:30:15 against 10:30:45 gives -1 even when the two calendars fall on different
	 * days.
	 */
	public static int compareTime(Calendar time1, Calendar time2) {
		int hour1 = getHour(time1);
		int minute1 = getMinute(time1);
		int second1 = getSecond(time1);

		int hour2 = getHour(time2);
		int minute2 = getMinute(time2);
		int second2 = getSecond(time2);

		return compareTimes(hour1, minute1, second1, hour2, minute2, second2);
	}

	public static int getHour(Calendar time1) {
		return time1.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute(Calendar time1) {
		return time1.get(Calendar.MINUTE);
	}

	public static int getSecond(Calendar time1) {
		return time1.get(Calendar.SECOND);
	}

	/**
	 * Fields are checked from most significant down; a later field matters only when all earlier
	 * ones are equal. Example: (9,59,0) against (10,0,0) returns -1 at the hour test.
	 */
	public static int compareTimes(int hour1, int minute1, int second1, int hour2, int minute2, int second2) {
		if (hour1 > hour2) {
			return 1;
		} else if (hour1 < hour2) {
			return -1;
		} else if (minute1 > minute2) {
			return 1;
		} else if (minute1 < minute2) {
			return -1;
		} else if (second1 > second2) {
			return 1;
		} else if (second1 < second2) {
			return -1;
		} else {
			return 0;
		}
	}

	public static Calendar now() {
		return Calendar.getInstance();
	}

	public static Calendar nowPlusOneSecond() {
		Calendar calendar = now();
		// Calendar.add carries into minutes, hours and the date as needed, so 23:59:59 rolls into
		// the next day.
		calendar.add(Calendar.SECOND, 1);
		return calendar;
	}
}

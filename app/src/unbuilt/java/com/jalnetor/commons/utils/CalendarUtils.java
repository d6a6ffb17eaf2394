/*
 * Static helpers for Calendar objects, mostly about the time of day. The setters write the hour,
 * minute, second and millisecond fields in place on the calendar passed in. The compare methods
 * look only at the hour, minute and second, so they ignore the date and the milliseconds.
 * isBefore, isAfter and isSameTime rely on compareTime returning exactly -1, 0 or 1.
 */
package com.jalnetor.commons.utils;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {

	public static void copyTime(Calendar src, Calendar dst) {
		dst.set(Calendar.HOUR_OF_DAY, src.get(Calendar.HOUR_OF_DAY));
		dst.set(Calendar.MINUTE, src.get(Calendar.MINUTE));
		dst.set(Calendar.SECOND, src.get(Calendar.SECOND));
		dst.set(Calendar.MILLISECOND, src.get(Calendar.MILLISECOND));
	}

	public static void clearTime(Calendar calendar) {
		setTimeOfDay(calendar, 0, 0, 0, 0);
	}

	public static int getHour(Calendar c) {
		return c.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute(Calendar c) {
		return c.get(Calendar.MINUTE);
	}

	public static int getSecond(Calendar c) {
		return c.get(Calendar.SECOND);
	}

	/**
	 * Reads the hour, minute and second from the Date in the default time zone and sets
	 * milliseconds to 0. The date fields of dst are left unchanged.
	 */
	public static void copyTimeFromDate(Calendar dst, Date src) {
		dst.set(Calendar.HOUR_OF_DAY, src.getHours());
		dst.set(Calendar.MINUTE, src.getMinutes());
		dst.set(Calendar.SECOND, src.getSeconds());
		dst.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * monthOfYear follows Calendar.MONTH numbering, where January is 0.
	 */
	public static void setDate(Calendar calendar, int year, int monthOfYear, int dayOfMonth) {
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	}

	/**
	 * Calendar.add carries into the month and year, so January 31 plus 1 day gives February 1. A
	 * negative count moves backward.
	 */
	public static void addDays(Calendar calendar, int days) {
		calendar.add(Calendar.DATE, days);
	}

	public static void setHourMinute(Calendar calendar, int hour, int minute) {
		setHourMinuteSecond(calendar, hour, minute, 0);
	}

	public static void setHourMinuteSecond(Calendar calendar, int hour, int minute, int second) {
		setTimeOfDay(calendar, hour, minute, second, 0);
	}

	public static void setTimeOfDay(Calendar calendar, int hourOfDay, int minute, int second, int millisecond) {
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, millisecond);
	}

	public static Calendar copyCalendar(Calendar calendar) {
		return (Calendar) calendar.clone();
	}

	public static Calendar now() {
		return Calendar.getInstance();
	}

	public static boolean isBefore(Calendar c1, Calendar c2) {
		return compareTime(c1, c2) == -1;
	}

	public static boolean isAfter(Calendar c1, Calendar c2) {
		return compareTime(c1, c2) == 1;
	}

	public static boolean isSameTime(Calendar c1, Calendar c2) {
		return compareTime(c1, c2) == 0;
	}

	public static Calendar nowTruncatedToSecond() {
		Calendar calendar = now();
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * Two calendars on different days, both at 10:15:30, compare as 0. Milliseconds are not
	 * compared either.
	 */
	public static int compareTime(Calendar cal1, Calendar cal2) {
		int hour1 = getHour(cal1);
		int minute1 = getMinute(cal1);
		int second1 = getSecond(cal1);

		int hour2 = getHour(cal2);
		int minute2 = getMinute(cal2);
		int second2 = getSecond(cal2);

		return compareTime(hour1, minute1, second1, hour2, minute2, second2);
	}

	/**
	 * Fields are checked in order of weight, hour, then minute, then second, and the first one
	 * that differs decides the result. For example, 9:59:59 against 10:00:00 returns -1 at the
	 * hour check.
	 */
	public static int compareTime(int hour1, int minute1, int second1, int hour2, int minute2, int second2) {
		if (hour1 > hour2)
			return 1;
		if (hour1 < hour2)
			return -1;

		if (minute1 > minute2)
			return 1;
		if (minute1 < minute2)
			return -1;

		if (second1 > second2)
			return 1;
		if (second1 < second2)
			return -1;

		return 0;
	}
}

package com.jalnetor.commons.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The date helpers under the names these callers use: those of DateUtils, plus the display
 * formats (12 or 24 hours as the device is set) and the WebDAV date form.
 */
public class DateUtils2 extends DateUtils {

	/**
	 * WebDAV's dateTime.tz form (see DateUtils.DateTimeTZ): read from responses, written into
	 * queries.
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
	public static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

	public static final DateFormat dateWithYearFormat = new SimpleDateFormat("MMM d, yyyy");
	public static final DateFormat dateWithoutYearFormat = new SimpleDateFormat("MMM d");
	public static final DateFormat dayFormat = new SimpleDateFormat("EEEE");
	public static final DateFormat time12Format = new SimpleDateFormat("h:mm a");
	public static final DateFormat time24Format = new SimpleDateFormat("HH:mm");
	public static final DateFormat dateTime12Format = new SimpleDateFormat("MMM d, yyyy h:mm a");
	public static final DateFormat dateTime24Format = new SimpleDateFormat("MMM d, yyyy HH:mm");

	public static boolean is24HourFormat() {
		return android.text.format.DateFormat.is24HourFormat(CommonHelpers.getAppContext());
	}

	public static DateFormat getTimeFormat() {
		return is24HourFormat() ? time24Format : time12Format;
	}

	public static String format(Date date, DateFormat format) {
		return format.format(date);
	}

	/**
	 * The date and time, as the device shows hours.
	 */
	public static String format(Date date) {
		return formatDateTime(date);
	}

	public static String formatDateTime(Date date) {
		return (is24HourFormat() ? dateTime24Format : dateTime12Format).format(date);
	}

	public static String formatTime(Date date) {
		return getTimeFormat().format(date);
	}

	public static String toTimeString(Date date) {
		return formatTime(date);
	}

	/**
	 * The day and month; the year too when it is not this year's.
	 */
	public static String toDateString(Date date) {
		Calendar calendar = Calendar.getInstance();
		int thisYear = calendar.get(Calendar.YEAR);
		calendar.setTime(date);
		return (calendar.get(Calendar.YEAR) == thisYear ? dateWithoutYearFormat : dateWithYearFormat).format(date);
	}

	public static String toFullDateString(Date date) {
		return formatDateTime(date);
	}

	public static boolean isSameDay(Date a, Date b) {
		return equalWithoutTime(a, b);
	}

	/**
	 * A WebDAV date (UTC) as local time.
	 */
	public static Date normalizeDate(Date date) {
		return utcToLocalTime(date);
	}

	public static Date daysAgo(int days) {
		return certainDaysEarlier(days);
	}

	public static Date addDays(Date date, int days) {
		return certainDaysLater(date, days);
	}

	public static Date beforeNow(int days) {
		return certainDaysEarlier(days);
	}

	public static Date afterNow(int days) {
		return certainDaysLater(now(), days);
	}

	public static long secondsToMillis(long seconds) {
		return secondsToMilliseconds(seconds);
	}

	public static long minutesToMillis(long minutes) {
		return minutesToMilliseconds(minutes);
	}

	public static long hoursToMillis(long hours) {
		return hoursToMilliseconds(hours);
	}

	public static long hours(long hours) {
		return hoursToMilliseconds(hours);
	}

	/**
	 * a - b, in milliseconds.
	 */
	public static long diff(Date a, Date b) {
		return delta(a, b);
	}

	public static long toDelayMillis(long diffMillis) {
		return diffMillis;
	}

	public static int ageToBirthYear(int age) {
		return Calendar.getInstance().get(Calendar.YEAR) - age;
	}
}

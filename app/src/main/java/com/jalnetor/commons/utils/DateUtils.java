package com.jalnetor.commons.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates: now and offsets from it, unit conversions, comparisons and the display forms (in the
 * default locale and time zone).
 */
public class DateUtils {

	/**
	 * WebDAV's dateTime.tz form, read and written as the wall-clock time it holds (a parsed
	 * value's fraction of a second and zone letter are not read).
	 */
	public static final DateFormat DateTimeTZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

	public static Date now() {
		return new Date();
	}

	public static long secondsToMilliseconds(long seconds) {
		return seconds * 1000L;
	}

	public static long minutesToMilliseconds(long minutes) {
		return minutes * 60L * 1000L;
	}

	public static long hoursToMilliseconds(long hours) {
		return hours * 60L * 60L * 1000L;
	}

	public static long millisecondsToSeconds(long ms) {
		return ms / 1000L;
	}

	public static long millisecondsToMinutes(long ms) {
		return ms / (60L * 1000L);
	}

	/**
	 * a - b, in milliseconds.
	 */
	public static long delta(Date a, Date b) {
		return a.getTime() - b.getTime();
	}

	public static Date certainSecondsLater(int seconds) {
		return certainSecondsLater(now(), seconds);
	}

	public static Date certainSecondsLater(Date date, int seconds) {
		return add(date, Calendar.SECOND, seconds);
	}

	public static Date certainMinutesLater(Date date, int minutes) {
		return add(date, Calendar.MINUTE, minutes);
	}

	public static Date certainHoursLater(Date date, int hours) {
		return add(date, Calendar.HOUR_OF_DAY, hours);
	}

	public static Date certainDaysLater(Date date, int days) {
		return add(date, Calendar.DAY_OF_MONTH, days);
	}

	public static Date certainDaysEarlier(int days) {
		return add(now(), Calendar.DAY_OF_MONTH, -days);
	}

	private static Date add(Date date, int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(field, amount);
		return calendar.getTime();
	}

	/**
	 * a is later than b. False when either is null.
	 */
	public static boolean gt(Date a, Date b) {
		return a != null && b != null && a.after(b);
	}

	/**
	 * a is earlier than b. False when either is null.
	 */
	public static boolean lt(Date a, Date b) {
		return a != null && b != null && a.before(b);
	}

	/**
	 * The later one; a null gives the other.
	 */
	public static Date max(Date a, Date b) {
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		return a.after(b) ? a : b;
	}

	/**
	 * Same calendar day, whatever the time.
	 */
	public static boolean equalWithoutTime(Date a, Date b) {
		if (a == null || b == null) {
			return a == b;
		}
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * The date's UTC wall-clock time read as local time.
	 */
	public static Date utcToLocalTime(Date date) {
		return new Date(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
	}

	/**
	 * The date's local wall-clock time read as UTC.
	 */
	public static Date localToUtcTime(Date date) {
		return new Date(date.getTime() - TimeZone.getDefault().getOffset(date.getTime()));
	}

	public static String toString(Date date) {
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
	}

	/**
	 * Empty for no date (a row still loading has none), as the weekday's name is.
	 */
	public static String toDateOnlyString(Date date) {
		if (date == null) {
			return "";
		}
		return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
	}

	public static String toTimeOnlyString(Date date) {
		if (date == null) {
			return "";
		}
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
	}

	/**
	 * The weekday's name, e.g. "Monday".
	 */
	public static String toDayOfTheWeek(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
	}

	/**
	 * The time alone for a date of today, else the date and the time.
	 */
	public static String getTimeOrDateAndTime(Date date, Date now) {
		if (equalWithoutTime(date, now)) {
			return toTimeOnlyString(date);
		}
		return toDateOnlyString(date) + " " + toTimeOnlyString(date);
	}
}

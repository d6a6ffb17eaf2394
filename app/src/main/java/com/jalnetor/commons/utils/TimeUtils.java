/*
 * Formats a count of seconds as hour, minute and second text, and compares two Dates by time of
 * day only, with nulls handled in sameTime.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.pgp.UnexpectedException;

import java.util.Date;

public class TimeUtils {
	/**
	 * t is in seconds, and trailing zero parts are dropped. 3725 gives "1h 2m 5s", 3600 gives
	 * "1h", 3605 gives "1h 0m 5s", and 0 gives "0s".
	 */
	public static String formatDuration(long t) {
		long hours = t / 3600;
		long minutes = (t % 3600) / 60;
		long seconds = (t % 3600) % 60;

		String result;

		if (hours != 0) {
			if (minutes == 0 && seconds == 0) {
				result = String.format("%sh", hours);
			} else if (seconds == 0) {
				result = String.format("%sh %sm", hours, minutes);
			} else {
				result = String.format("%sh %sm %ss", hours, minutes, seconds);
			}
		} else if (minutes != 0) {
			if (seconds == 0) {
				result = String.format("%sm", minutes);
			} else {
				result = String.format("%sm %ss", minutes, seconds);
			}
		} else {
			result = String.format("%ss", seconds);
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	public static boolean sameTime(Date d1, Date d2) {
		boolean bDateHasValue = false;
		// Two nulls count as the same time, and exactly one null as different, so compareTimeOfDay
		// never receives null from here.
		if (d1 == null && d2 == null) {
			bDateHasValue = true;
		} else if (d1 == null) {
			bDateHasValue = false;
		} else if (d2 == null) {
			bDateHasValue = false;
		} else {
			if (compareTimeOfDay(d1, d2) != 0) {
				bDateHasValue = false;
			} else {
				bDateHasValue = true;
			}
		}
		return bDateHasValue;
	}

	@SuppressWarnings("deprecation")
	public static int compareTimeOfDay(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			throw new UnexpectedException("Parameters can't be null.");
		}
		// Each date's hours, minutes and seconds are placed on one fixed date in the default time
		// zone. Date parts and milliseconds therefore play no part in the comparison.
		long _date1 = new Date(0, 0, 0, date1.getHours(), date1.getMinutes(), date1.getSeconds()).getTime();
		long _date2 = new Date(0, 0, 0, date2.getHours(), date2.getMinutes(), date2.getSeconds()).getTime();
		if (_date1 < _date2) {
			return -1;
		} else if (_date1 > _date2) {
			return 1;
		} else {
			return 0;
		}
	}
}

/*
 * Gives short weekday names and classifies sets of Calendar day numbers as all days, weekend only
 * or weekdays only.
 */
package com.jalnetor.support;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Set;

public class WeekdayUtils {

	public static final int DAY_SUNDAY = Calendar.SUNDAY;
	public static final int DAY_MONDAY = Calendar.MONDAY;
	public static final int DAY_TUESDAY = Calendar.TUESDAY;
	public static final int DAY_WEDNESDAY = Calendar.WEDNESDAY;
	public static final int DAY_THURSDAY = Calendar.THURSDAY;
	public static final int DAY_FRIDAY = Calendar.FRIDAY;
	public static final int DAY_SATURDAY = Calendar.SATURDAY;

	/**
	 * Read once at class load from the default locale and indexed by Calendar day constants; a
	 * later locale change is not picked up.
	 */
	private static final String[] weekdayNames = new DateFormatSymbols()
			.getWeekdays();
	private static String[] shortWeekdayNames = new String[weekdayNames.length];

	static {
		for (int i = 0; i < weekdayNames.length; i++) {
			String value = weekdayNames[i];
			if (value != null) {
				int length = value.length();
				// Names are cut to two characters, e.g. "Monday" becomes "Mo"; null entries stay
				// null.
				if (length > 2) {
					value = value.substring(0, 2);
				}
				shortWeekdayNames[i] = value;
			}
		}
	}

	public static String getShortWeekdayName(int day) {
		// day must be a Calendar day constant; larger values throw ArrayIndexOutOfBoundsException.
		return shortWeekdayNames[day];
	}

	public static final int[] WEEKEND_DAYS = new int[] { Calendar.SUNDAY,
			Calendar.SATURDAY };
	public static final int[] WEEKDAYS = new int[] { Calendar.MONDAY,
			Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
			Calendar.FRIDAY };
	public static final int[] ALL_DAYS = new int[] { Calendar.SUNDAY,
			Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
			Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY };

	public static boolean isAllDays(Set<Integer> days) {
		// Counts entries only, so the set must hold nothing but the seven day constants.
		return days.size() == 7;
	}

	public static boolean isWeekendOnly(Set<Integer> days) {
		// True only with no weekday and both Sunday and Saturday present: {SUNDAY, SATURDAY} is
		// true, {SUNDAY} is false.
		boolean weekendOnly = true;
		for (int day : WEEKDAYS) {
			if (days.contains(day)) {
				weekendOnly = false;
				break;
			}
		}
		if (weekendOnly) {
			for (int day : WEEKEND_DAYS) {
				if (!days.contains(day)) {
					weekendOnly = false;
					break;
				}
			}
		}
		return weekendOnly;
	}

	public static boolean isWeekdaysOnly(Set<Integer> days) {
		// True only when all five weekdays are present and neither weekend day: MONDAY to FRIDAY
		// is true, and adding SUNDAY makes it false.
		boolean weekdaysOnly = true;
		for (int day : WEEKDAYS) {
			if (days.contains(day)) {
				weekdaysOnly = true;
			} else {
				weekdaysOnly = false;
				break;
			}
		}
		if (weekdaysOnly) {
			for (int day : WEEKEND_DAYS) {
				if (days.contains(day)) {
					weekdaysOnly = false;
					break;
				}
			}
		}
		return weekdaysOnly;
	}
}

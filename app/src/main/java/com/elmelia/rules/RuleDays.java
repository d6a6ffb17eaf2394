/*
 * Works out each rule's day set by passing the rule's days field to a WeekdayUtils check.
 */
package com.elmelia.rules;

import com.jalnetor.support.WeekdayUtils;

/**
 * A rule's days of week (Calendar constants), read through WeekdayUtils.
 */
public class RuleDays {
	/**
	 * DAYS and ALL_DAYS refer to the same WeekdayUtils array.
	 */
	public static final int[] DAYS = WeekdayUtils.ALL_DAYS;
	public static final int[] ALL_DAYS = WeekdayUtils.ALL_DAYS;
	public static final int[] WEEKDAYS = WeekdayUtils.WEEKDAYS;
	public static final int[] WEEKENDS = WeekdayUtils.WEEKEND_DAYS;

	public static boolean isAllDays(Rule rule) {
		return WeekdayUtils.isAllDays(rule.days);
	}

	public static boolean isWeekdays(Rule rule) {
		return WeekdayUtils.isWeekdaysOnly(rule.days);
	}

	public static boolean isWeekends(Rule rule) {
		return WeekdayUtils.isWeekendOnly(rule.days);
	}

	/**
	 * Takes a single Calendar day constant and returns its short name.
	 */
	public static String dayName(int day) {
		return WeekdayUtils.getShortWeekdayName(day);
	}
}

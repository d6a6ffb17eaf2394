/*
 * Millisecond counts per second, minute, hour and day; a day is 86,400,000, within int range.
 */
package com.jalnetor.commons.utils;

public class TimeUnits {
	public static final int MILLIS_PER_SECOND = 1000;
	public static final int MILLIS_PER_MINUTE = 60 * 1000;
	public static final int MILLIS_PER_HOUR = 60 * 60 * 1000;
	public static final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
}

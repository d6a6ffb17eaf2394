/*
 * Splits the gap between two dates into whole days, hours, minutes and seconds; days is never
 * wrapped.
 */
package com.jalnetor.ui;

import java.util.Date;

public class TimeSpan {
	public long hours, minutes, seconds, days;

	public TimeSpan(Date start, Date end) {
		seconds = (end.getTime() - start.getTime()) / 1000;
		minutes = seconds / 60;
		hours = minutes / 60;
		days = hours / 24;

		seconds %= 60;
		minutes %= 60;
		hours %= 24;
	}
}

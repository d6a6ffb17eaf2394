/*
 * Computes the next moment at which a rule's time window opens or closes. Only the time of day of
 * each rule's start and end is used; the weekday set is not read here.
 */
package com.elmelia.rules;

import com.jalnetor.commons.utils.CalendarUtils;

import java.util.Calendar;
import java.util.List;

public class ScheduleCalculator {
	public static Calendar nextScheduledTime(List<Rule> rules) {
		Calendar now = CalendarUtils.now();
		return nextScheduledTime(rules, now);
	}

	public static Calendar nextScheduledTime(List<Rule> rules, Calendar now) {
		Calendar result = CalendarUtils.copy(now);
		result.add(Calendar.SECOND, 1);
		for (Rule r : rules) {
			ScheduleSettings settings = r.getScheduleSettings();
			Calendar next = nextTime(settings, now);
			if (next.before(result)) {
				result = next;
			}
		}
		return result;
	}

	public static Calendar nextTime(ScheduleSettings settings, Calendar now) {
		Calendar startTime = Calendar.getInstance();
		CalendarUtils.copyTimeFromDate(startTime, settings.startTime);

		Calendar endTime = Calendar.getInstance();
		CalendarUtils.copyTimeFromDate(endTime, settings.endTime);

		Calendar result;
		// With no window, or with start equal to end, the next boundary is midnight at the start
		// of the next day.
		if (settings.isAnyTime || startTime.equals(endTime)) {
			result = CalendarUtils.copy(now);
			CalendarUtils.clearTime(result);
			CalendarUtils.addDays(result, 1);
		} else if (startTime.before(endTime)) {
			result = clampTime(now, startTime, endTime);
		} else if (endTime.before(startTime)) {
			result = clampTime(now, endTime, startTime);
		} else {
			throw new RuntimeException();
		}

		return result;
	}

	/**
	 * Picks the next bound after calendar: before a gives a, before b gives b, past b gives a on
	 * the next day, and exactly b leaves calendar unchanged. With a at 08:00 and b at 18:00, 07:30
	 * gives 08:00, 12:00 gives 18:00, and 19:00 gives 08:00 the next day.
	 */
	private static Calendar clampTime(Calendar calendar, Calendar a, Calendar b) {
		Calendar result = CalendarUtils.copy(calendar);
		if (CalendarUtils.isBefore(calendar, a)) {
			CalendarUtils.copyTime(a, result);
		} else if (CalendarUtils.isBefore(calendar, b)) {
			CalendarUtils.copyTime(b, result);
		} else if (CalendarUtils.isBefore(b, calendar)) {
			CalendarUtils.copyTime(a, result);
			CalendarUtils.addDays(result, 1);
		}
		return result;
	}

}

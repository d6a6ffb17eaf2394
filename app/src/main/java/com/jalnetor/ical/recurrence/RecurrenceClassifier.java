/*
 * Maps an ical4j Recur rule back to one of the app's RecurrenceType presets, using the event's
 * start date to check that day-based parts agree with it. The frequency picks a per-frequency
 * check. Each check counts which optional rule parts are set and accepts only the exact shapes
 * that match a preset, otherwise it answers Specific. A null frequency means OneTime and an
 * unknown one throws.
 */
package com.jalnetor.ical.recurrence;

import static com.jalnetor.ical.model.event.RecurrenceType.*;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.ical.model.event.Event;
import com.jalnetor.ical.model.event.RecurrenceType;
import com.jalnetor.ical.util.DateUtils2;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fortuna.ical4j.model.NumberList;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.WeekDayList;

public class RecurrenceClassifier {
	/**
	 * Only its start date is read, and only for monthly rules.
	 */
	private final Event event;

	public RecurrenceClassifier(Event event) {
		this.event = event;
	}

	public RecurrenceType classify(Recur recur) {
		RecurrenceType type;
		String freq = recur.getFrequency();
		if (freq == null) {
			type = OneTime;
		} else if ("DAILY".equals(freq)) {
			type = classifyDaily(recur);
		} else if ("WEEKLY".equals(freq)) {
			type = classifyWeekly(recur);
		} else if ("MONTHLY".equals(freq)) {
			type = classifyMonthly(recur);
		} else if ("YEARLY".equals(freq)) {
			type = classifyYearly(recur);
		} else {
			// Any frequency outside the four listed, such as HOURLY, throws.
			throw new RuntimeException(freq);
		}
		return type;
	}

	private RecurrenceType classifyYearly(Recur recur) {
		// Any set part, even a COUNT or UNTIL alone, makes a yearly rule Specific.
		return countRecurParts(recur) == 0 ? Yearly : Specific;
	}

	private RecurrenceType classifyMonthly(Recur recur) {
		RecurrenceType type;
		int count = countRecurParts(recur);
		if (count == 0) {
			type = Monthly;
		} else if (count == 1) {
			// With one part set, only a single BYDAY or a single BYMONTHDAY can give a preset; any
			// other single part falls through to Specific.
			WeekDayList days2 = recur.getDayList();
			if (days2.size() == 1) {
				WeekDay day = (WeekDay) days2.get(0);
				if (matchesWeekDay(day, this.event.start))
					type = MonthlyDayWeek;
				else
					type = Specific;
			} else {
				NumberList days = recur.getMonthDayList();
				if (days.size() == 1) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(this.event.start);
					int day = ((Integer) days.get(0));
					// Example: BYMONTHDAY 15 with a start on the 15th gives Monthly; with a start
					// on the 14th it gives Specific.
					if (day == cal.get(Calendar.DAY_OF_MONTH)) {
						type = Monthly;
					} else
						type = Specific;
				} else {
					type = Specific;
				}
			}
		} else {
			type = Specific;
		}
		return type;
	}

	private boolean matchesWeekDay(WeekDay day, Date start) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		WeekDay day2 = WeekDay.getWeekDay(cal);
		// The weekday code and the offset must both agree with the start: a BYDAY of TU with
		// offset 2 matches only a Tuesday start for which getWeekOfMonth returns 2.
		if (!day2.getDay().equals(day.getDay())) {
			return false;
		}

		int week = DateUtils2.getWeekOfMonth(cal);
		if (week != day.getOffset()) {
			return false;
		}
		return true;
	}

	private RecurrenceType classifyWeekly(Recur recur) {
		// Exactly one part must be set and it must be BYDAY; a COUNT or UNTIL alongside it makes
		// the rule Specific.
		if (countRecurParts(recur) == 1) {
			WeekDayList days = recur.getDayList();
			if (!days.isEmpty()) {
				int count = days.size();
				if (count == 1) {
					WeekDay day = (WeekDay) days.get(0);
					// Offset 0 is a plain weekday with no numeric prefix; a rule such as 1MO is
					// Specific.
					if (day.getOffset() == 0) {
						return Weekly;
					}
				} else if (count == 5) {
					List<String> weekDaysMonFri = CollectionUtils.asList(new String[] { WeekDay.MO.getDay(),
							WeekDay.TU.getDay(), WeekDay.WE.getDay(), WeekDay.TH.getDay(), WeekDay.FR.getDay() });
					// All five entries must lie within Monday to Friday; since only the size is
					// checked, a list with a repeated weekday such as MO,MO,TU,WE,TH also passes.
					for (Object eachDay : days) {
						WeekDay day = (WeekDay) eachDay;
						if (!weekDaysMonFri.contains(day.getDay())) {
							return Specific;
						}
					}
					return WeeklyMonFri;
				}
			}
		}
		return Specific;
	}

	private RecurrenceType classifyDaily(Recur recur) {
		if (countRecurParts(recur) == 0) {
			String weekStart = recur.getWeekStartDay();
			// A week start other than Monday makes even a bare daily rule Specific.
			if (weekStart == null || weekStart.equals(WeekDay.MO.getDay())) {
				return Daily;
			}
		}
		return Specific;
	}

	/**
	 * Считает заданные части правила повторения (кроме частоты).
	 */
	private int countRecurParts(Recur recur) {
		int count = 0;

		// The counted parts are the seconds, minutes, hours, weekdays, months, month days and year
		// days lists, plus a positive COUNT and an UNTIL; INTERVAL and the other BY lists are not
		// counted.
		if (!isNullOrEmpty(recur.getSecondList())) {
			count++;
		}

		if (!isNullOrEmpty(recur.getMinuteList())) {
			count++;
		}

		if (!isNullOrEmpty(recur.getHourList())) {
			count++;
		}

		if (!isNullOrEmpty(recur.getDayList())) {
			count++;
		}

		if (!isNullOrEmpty(recur.getMonthList())) {
			count++;
		}

		if (!isNullOrEmpty(recur.getMonthDayList())) {
			count++;
		}

		if (!isNullOrEmpty(recur.getYearDayList())) {
			count++;
		}

		if (recur.getCount() > 0) {
			count++;
		}

		if (recur.getUntil() != null) {
			count++;
		}

		return count;
	}

	private <T> boolean isNullOrEmpty(List<T> list) {
		return list == null || list.isEmpty();
	}
}

/*
 * Turns an event start time and a chosen RecurrenceType into a Recurrence holding an ical4j Recur
 * rule. Each type maps to one builder, and the monthly builders read the day from the start time.
 * Rules have no count limit and, when present, get Monday as week start. OneTime and Specific give
 * a null rule, so callers must handle recurrence.recur being null.
 */
package com.jalnetor.ical.recurrence;

import static com.jalnetor.ical.model.event.RecurrenceType.*;

import com.jalnetor.ical.model.event.Recurrence;
import com.jalnetor.ical.model.event.RecurrenceType;
import com.jalnetor.ical.util.DateUtils2;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import net.fortuna.ical4j.model.NumberList;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.WeekDayList;

public class RecurrenceBuilder {
	public Recurrence buildRecur(Date time, RecurrenceType type) {
		Recurrence recurrence = new Recurrence();
		recurrence.type = type;

		try {
			Recur recur;
			if (type == OneTime) {
				recur = buildOneTime();
			} else if (type == Daily) {
				recur = buildDaily();
			} else if (type == Weekly) {
				recur = buildWeekly();
			} else if (type == WeeklyMonFri) {
				recur = buildWeeklyMonFri();
			} else if (type == MonthlyDayWeek) {
				recur = buildMonthlyDayWeek(time);
			} else if (type == Monthly) {
				recur = buildMonthly(time);
			} else if (type == Yearly) {
				recur = buildYearly();
			} else if (type == Specific) {
				recur = buildSpecific();
			} else {
				// Reached only for a RecurrenceType constant that none of the branches above
				// handles.
				throw new RuntimeException(type.toString());
			}

			// Skipped for OneTime and Specific, whose builders return null.
			if (recur != null) {
				applyWeekStart(recur);
			}

			recurrence.recur = recur;
			return recurrence;
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	private Recur buildSpecific() {
		return null;
	}

	private Recur buildYearly() throws ParseException {
		// A count of -1 leaves COUNT unset (countRecurParts counts only positive counts), so with
		// no UNTIL the rule is unbounded.
		return new Recur("YEARLY", -1);
	}

	private Recur buildMonthly(Date time) throws ParseException {
		Recur recur = new Recur("MONTHLY", -1);
		Calendar cal = toCalendar(time);
		// Example: a start on the 31st gives a single BYMONTHDAY of 31.
		int day = cal.get(Calendar.DAY_OF_MONTH);
		NumberList list = recur.getMonthDayList();
		list.add(day);
		return recur;
	}

	private Recur buildMonthlyDayWeek(Date time) throws ParseException {
		Recur recur = new Recur("MONTHLY", -1);
		WeekDayList days = recur.getDayList();

		Calendar cal = toCalendar(time);
		// This single BYDAY entry is what classifyMonthly later checks against the event start
		// through matchesWeekDay.
		WeekDay day = DateUtils2.getWeekDayOfMonth(cal);
		days.add(day);
		return recur;
	}

	private Recur buildWeekly() {
		return new Recur("WEEKLY", -1);
	}

	private Recur buildWeeklyMonFri() throws ParseException {
		// Five plain weekday entries, Monday to Friday, the shape classifyWeekly accepts as
		// WeeklyMonFri.
		Recur recur = new Recur("WEEKLY", -1);
		WeekDayList days = recur.getDayList();
		days.add(WeekDay.MO);
		days.add(WeekDay.TU);
		days.add(WeekDay.WE);
		days.add(WeekDay.TH);
		days.add(WeekDay.FR);
		return recur;
	}

	private Recur buildDaily() throws ParseException {
		return new Recur("DAILY", -1);
	}

	private Recur buildOneTime() {
		return null;
	}

	private void applyWeekStart(Recur recur) {
		// classifyDaily reports Daily only when week start is absent or MO, so a daily rule built
		// here still classifies as Daily.
		recur.setWeekStartDay(WeekDay.MO.toString());
	}

	private Calendar toCalendar(Date time) {
		// Uses the default time zone, so the day of month read from it depends on the device zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		return cal;
	}
}

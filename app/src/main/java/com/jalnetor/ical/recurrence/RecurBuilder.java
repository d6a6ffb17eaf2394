/*
 * Turns a recurrence choice and an event start date into a RecurrenceInfo that holds an iCal4j
 * Recur rule. createRecur dispatches on the RecurType to one private factory per type. The daily,
 * weekly and yearly rules carry only a frequency, while the weekdays and the two monthly kinds add
 * one BY list, filled from fixed days or from the start date. Each rule that is built then gets
 * Monday as its week start.
 */
package com.jalnetor.ical.recurrence;

import com.jalnetor.ical.model.RecurType;
import com.jalnetor.ical.model.RecurrenceInfo;
import com.jalnetor.ical.util.CalendarUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import net.fortuna.ical4j.model.NumberList;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.WeekDayList;

public class RecurBuilder {

	private Recur specificRecur() {
		return null;
	}

	private Recur monthlyByMonthDay(Date start) throws ParseException {
		// A count of -1 leaves the rule without a COUNT limit, and RecurClassifier counts COUNT
		// only when it is above zero.
		Recur recur = new Recur("MONTHLY", -1);
		Calendar calendar = toCalendar(start);
		// For example, a start on the 15th gives BYMONTHDAY=15, which RecurClassifier maps back to
		// Monthly only for a start on that same day.
		Integer day = calendar.get(Calendar.DAY_OF_MONTH);
		NumberList monthDayList = recur.getMonthDayList();
		monthDayList.add(day);
		return recur;
	}

	private void setDefaultWeekStart(Recur recur) {
		recur.setWeekStartDay(WeekDay.MO.toString());
	}

	private Recur yearlyRecur() throws ParseException {
		return new Recur("YEARLY", -1);
	}

	private Recur monthlyByDayOfWeek(Date start) throws ParseException {
		Recur recur = new Recur("MONTHLY", -1);
		Calendar calendar = toCalendar(start);
		// The weekday carries an ordinal offset. RecurClassifier accepts the rule as
		// MonthlyDayWeek only when that offset equals CalendarUtils.weekOfMonth of the event
		// start.
		WeekDay weekDay = CalendarUtils.toWeekDayWithOrdinal(calendar);
		WeekDayList dayList = recur.getDayList();
		dayList.add(weekDay);
		return recur;
	}

	private Calendar toCalendar(Date date) {
		// Uses the default time zone, so the day and weekday read from start depend on the device
		// zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	private Recur weeklyRecur() {
		return new Recur("WEEKLY", -1);
	}

	private Recur weekdaysRecur() throws ParseException {
		// Adds BYDAY=MO,TU,WE,TH,FR, the five-day shape that classifyWeekly recognises as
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

	private Recur dailyRecur() throws ParseException {
		return new Recur("DAILY", -1);
	}

	private Recur oneTimeRecur() {
		return null;
	}

	/**
	 * OneTime and Specific produce a null recur, so info.rule can be null.
	 */
	public RecurrenceInfo createRecur(Date start, RecurType type) {
		RecurrenceInfo info = new RecurrenceInfo();
		info.type = type;
		Recur recur;
		try {
			if (type == RecurType.OneTime)
				recur = oneTimeRecur();
			else if (type == RecurType.Daily)
				recur = dailyRecur();
			else if (type == RecurType.Weekly)
				recur = weeklyRecur();
			else if (type == RecurType.WeeklyMonFri)
				recur = weekdaysRecur();
			else if (type == RecurType.MonthlyDayWeek)
				recur = monthlyByDayOfWeek(start);
			else if (type == RecurType.Monthly)
				recur = monthlyByMonthDay(start);
			else if (type == RecurType.Yearly)
				recur = yearlyRecur();
			else if (type == RecurType.Specific)
				recur = specificRecur();
			else
				throw new RuntimeException(type.toString());
		} catch (ParseException e) {
			// ParseException is rethrown unchecked, and an unhandled type also throws, so callers
			// never receive a partly built result.
			throw new RuntimeException(e);
		}
		// The week start is set only on a rule that was built.
		if (recur != null)
			setDefaultWeekStart(recur);
		info.rule = recur;
		return info;
	}
}

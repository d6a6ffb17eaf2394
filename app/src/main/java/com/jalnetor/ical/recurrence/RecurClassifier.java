/*
 * Maps an iCal4j Recur back onto the simple RecurType choices, using the event's start date for
 * the monthly checks. classify dispatches on the frequency. Each branch counts the parts present
 * through countRuleParts and returns a simple type only for particular small shapes; anything else
 * becomes Specific. A null frequency means OneTime, and an unrecognised one throws.
 */
package com.jalnetor.ical.recurrence;

import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.ical.model.CalendarEvent;
import com.jalnetor.ical.model.RecurType;
import com.jalnetor.ical.util.CalendarUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fortuna.ical4j.model.NumberList;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.WeekDayList;

public class RecurClassifier {

	private final CalendarEvent event;

	public RecurClassifier(CalendarEvent event) {
		this.event = event;
	}

	private <T> boolean isEmptyList(List<T> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * This is true only when the date falls on the same weekday and its week of the month equals
	 * the weekday's offset. For example, for an offset of 2 on Tuesday, the date must be a Tuesday
	 * that CalendarUtils.weekOfMonth places in week 2.
	 */
	private boolean matchesWeekDay(WeekDay weekDay, Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		WeekDay onDate = WeekDay.getWeekDay(calendar);
		if (onDate.getDay().equals(weekDay.getDay()) == false)
			return false;
		int weekOnDate = CalendarUtils.weekOfMonth(calendar);
		int weekOfRecur = weekDay.getOffset();
		return weekOnDate == weekOfRecur;
	}

	private RecurType classifyYearly(Recur recur) {
		// Any part at all, even INTERVAL=2 or an UNTIL, makes a yearly rule Specific.
		int ruleParts = countRuleParts(recur);
		if (ruleParts == 0)
			return RecurType.Yearly;
		return RecurType.Specific;
	}

	private RecurType classifyMonthly(Recur recur) {
		int ruleParts = countRuleParts(recur);
		if (ruleParts == 0)
			return RecurType.Monthly;
		// With exactly one part, a rule stays simple only in two cases: a lone BYDAY that matches
		// the start date gives MonthlyDayWeek, and a lone BYMONTHDAY equal to the start's day of
		// month gives Monthly.
		if (ruleParts == 1) {
			WeekDayList dayList = recur.getDayList();
			if (dayList.size() == 1) {
				WeekDay weekDay = (WeekDay) dayList.get(0);
				if (matchesWeekDay(weekDay, event.start))
					return RecurType.MonthlyDayWeek;
			} else {
				// This branch is reached when BYDAY is not a single entry; with one part counted,
				// this is where a lone BYMONTHDAY gets checked.
				NumberList monthDayList = recur.getMonthDayList();
				if (monthDayList.size() == 1) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(event.start);
					int startDay = calendar.get(Calendar.DAY_OF_MONTH);
					int recurDay = (Integer) monthDayList.get(0);
					if (recurDay == startDay)
						return RecurType.Monthly;
				}
			}
		}
		return RecurType.Specific;
	}

	private RecurType classifyWeekly(Recur recur) {
		int ruleParts = countRuleParts(recur);
		// Zero parts, or more than one, such as BYDAY plus an INTERVAL, gives Specific.
		if (ruleParts != 1)
			return RecurType.Specific;
		// Possible one "byday" rule part. That's it.
		WeekDayList dayList = recur.getDayList();
		if (dayList.isEmpty())
			return RecurType.Specific;
		int days = dayList.size();
		if (days == 1) {
			WeekDay weekDay = (WeekDay) dayList.get(0);
			// a single weekday without an ordinal
			if (weekDay.getOffset() == 0)
				return RecurType.Weekly;
		} else if (days == 5) {
			// Each of the five entries must be one of Monday to Friday. Only day codes are
			// compared, so the order and any ordinals are ignored.
			List<String> mf = CoreUtils.asListOrEmpty(new String[] { WeekDay.MO.getDay(), WeekDay.TU.getDay(),
					WeekDay.WE.getDay(), WeekDay.TH.getDay(), WeekDay.FR.getDay() });
			for (Object o : dayList) {
				WeekDay day = (WeekDay) o;
				String code = day.getDay();
				boolean found = mf.contains(code);
				if (found == false)
					return RecurType.Specific;
			}
			return RecurType.WeeklyMonFri;
		}
		return RecurType.Specific;
	}

	private RecurType classifyDaily(Recur recur) {
		int ruleParts = countRuleParts(recur);
		if (ruleParts == 0) {
			// A daily rule with a week start other than Monday is Specific; a null week start
			// counts as Monday.
			String startDay = recur.getWeekStartDay();
			if (startDay == null || startDay.equals(WeekDay.MO.getDay()))
				return RecurType.Daily;
		}
		return RecurType.Specific;
	}

	/**
	 * Counts the filled BY lists plus COUNT, UNTIL and an INTERVAL above one. Week start is not counted.
	 */
	private int countRuleParts(Recur recur) {
		int ruleParts = 0;
		if (isEmptyList(recur.getSecondList()) == false)
			ruleParts++;
		if (isEmptyList(recur.getMinuteList()) == false)
			ruleParts++;
		if (isEmptyList(recur.getHourList()) == false)
			ruleParts++;
		if (isEmptyList(recur.getDayList()) == false)
			ruleParts++;
		if (isEmptyList(recur.getMonthList()) == false)
			ruleParts++;
		if (isEmptyList(recur.getMonthDayList()) == false)
			ruleParts++;
		if (isEmptyList(recur.getYearDayList()) == false)
			ruleParts++;
		if (isEmptyList(recur.getWeekNoList()) == false)
			ruleParts++;
		if (isEmptyList(recur.getSetPosList()) == false)
			ruleParts++;
		// An INTERVAL of 1 is the default and is not counted; INTERVAL=2 adds one part.
		if (recur.getInterval() > 1)
			ruleParts++;
		// A count of -1, as RecurBuilder sets it, is not counted.
		if (recur.getCount() > 0)
			ruleParts++;
		if (recur.getUntil() != null)
			ruleParts++;
		return ruleParts;
	}

	public RecurType classify(Recur recur) {
		String type = recur.getFrequency();
		RecurType result;
		if (type == null)
			result = RecurType.OneTime;
		else if ("DAILY".equals(type))
			result = classifyDaily(recur);
		else if ("WEEKLY".equals(type))
			result = classifyWeekly(recur);
		else if ("MONTHLY".equals(type))
			result = classifyMonthly(recur);
		else if ("YEARLY".equals(type))
			result = classifyYearly(recur);
		else
			throw new RuntimeException(type);
		return result;
	}
}

/*
 * Calendar helpers for picker input, zone shifting and ical4j weekday rules. combineDateTime
 * merges the date and time pickers into one Calendar. toZone and toDefaultZone move a wall-clock
 * time between the default zone and another zone. toWeekDayWithOrdinal combines weekOfMonth and
 * toWeekDay into a weekday with an ordinal, such as the third Tuesday.
 */
package com.jalnetor.ical.util;

import android.view.View;

import com.jalnetor.ical.commons.MyDatePicker;
import com.jalnetor.ical.commons.MyTimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.fortuna.ical4j.model.WeekDay;

public class CalendarUtils {
	static public int weekOfMonth(final Calendar date) {
		// DAY_OF_WEEK_IN_MONTH counts occurrences of that weekday in the month: days 1 to 7 give
		// 1, days 8 to 14 give 2, and so on up to 5.
		return date.get(Calendar.DAY_OF_WEEK_IN_MONTH);
	}

	static public Calendar combineDateTime(final MyDatePicker startDate, final MyTimePicker startTime) {
		final Calendar startDateTime = Calendar.getInstance();
		startDateTime.setTime(startDate.getDate().getTime());
		// A time picker that is not visible marks an all-day value, which is set to midnight.
		final boolean isAllDay = startTime.getVisibility() != View.VISIBLE;

		if (!isAllDay) {
			final Calendar timeCal = startTime.getDate();
			startDateTime.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
			startDateTime.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
		} else {
			startDateTime.set(Calendar.HOUR_OF_DAY, 0);
			startDateTime.set(Calendar.MINUTE, 0);
		}
		startDateTime.set(Calendar.SECOND, 0);
		return startDateTime;
	}

	static public Date toDefaultZone(final Date origin, final TimeZone zone) {
		// Keeps the wall-clock reading rather than the instant, and drops seconds and
		// milliseconds. For example, an instant read as 15:30 in UTC is rebuilt as 15:30 in a
		// default zone of UTC+2, which is 13:30 UTC.
		final Calendar momentTZ = Calendar.getInstance(zone);
		momentTZ.setTime(origin);
		final int hour = momentTZ.get(Calendar.HOUR_OF_DAY);
		final int min = momentTZ.get(Calendar.MINUTE);
		final int day = momentTZ.get(Calendar.DAY_OF_MONTH);
		final int month = momentTZ.get(Calendar.MONTH);
		final int year = momentTZ.get(Calendar.YEAR);
		final Calendar momentDef = Calendar.getInstance();
		momentDef.set(year, month, day, hour, min, 0);
		momentDef.set(Calendar.MILLISECOND, 0);
		return momentDef.getTime();
	}

	static public Date toZone(final Date origin, final TimeZone zone) {
		// Reverse of toDefaultZone: reads the fields in the default zone and sets the same fields
		// in the given zone.
		final Calendar momentDef = Calendar.getInstance();
		momentDef.setTime(origin);
		final int hour = momentDef.get(Calendar.HOUR_OF_DAY);
		final int min = momentDef.get(Calendar.MINUTE);
		final int day = momentDef.get(Calendar.DAY_OF_MONTH);
		final int month = momentDef.get(Calendar.MONTH);
		final int year = momentDef.get(Calendar.YEAR);
		final Calendar momentTZ = Calendar.getInstance(zone);
		momentTZ.set(year, month, day, hour, min, 0);
		momentTZ.set(Calendar.MILLISECOND, 0);
		return momentTZ.getTime();
	}

	static public WeekDay toWeekDayWithOrdinal(final Calendar date) {
		int order = weekOfMonth(date);
		// beyond the fourth week the day is addressed as the last one
		if (order > 4)
			order = -1;
		// For example, the 15th of a month falling on a Tuesday gives order 3 and so the third
		// Tuesday.
		final WeekDay day = CalendarUtils.toWeekDay(date);
		return new WeekDay(day, order);
	}

	static public WeekDay toWeekDay(final Calendar date) {
		// Calendar's DAY_OF_WEEK always lies between SUNDAY and SATURDAY, so the final else only
		// catches values outside that range.
		final int iDow = date.get(Calendar.DAY_OF_WEEK);
		WeekDay ret;
		if (iDow == Calendar.MONDAY)
			ret = WeekDay.MO;
		else if (iDow == Calendar.TUESDAY)
			ret = WeekDay.TU;
		else if (iDow == Calendar.WEDNESDAY)
			ret = WeekDay.WE;
		else if (iDow == Calendar.THURSDAY)
			ret = WeekDay.TH;
		else if (iDow == Calendar.FRIDAY)
			ret = WeekDay.FR;
		else if (iDow == Calendar.SATURDAY)
			ret = WeekDay.SA;
		else if (iDow == Calendar.SUNDAY)
			ret = WeekDay.SU;
		else
			throw new RuntimeException();
		return ret;
	}

}

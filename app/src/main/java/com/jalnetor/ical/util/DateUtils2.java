package com.jalnetor.ical.util;

import android.view.View;

import com.jalnetor.ical.commons.MyDatePicker;
import com.jalnetor.ical.commons.MyTimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.fortuna.ical4j.model.WeekDay;

public class DateUtils2 {

	/**
	 * Returns which occurrence of this weekday the date is in its month (1-based), with Sunday
	 * ordered last. With Monday-started weeks, if the 1st is a Wednesday then Monday the 13th is
	 * in week w1+2. Monday comes before Wednesday, so w2 = w1+1 and the result is 2: the second
	 * Monday.
	 */
	public static int getWeekOfMonth(Calendar calendar) {
		// Works on a clone so that setting the day to the 1st leaves the caller's calendar
		// unchanged.
		Calendar newRef = (Calendar) calendar.clone();
		newRef.setFirstDayOfWeek(Calendar.MONDAY);
		int w = newRef.get(Calendar.WEEK_OF_MONTH);
		newRef.set(Calendar.DAY_OF_MONTH, 1);
		int w1 = newRef.get(Calendar.WEEK_OF_MONTH);
		int w2 = compareWeekDays(newRef.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.DAY_OF_WEEK)) == 1 ? w1 + 1
				: w1;
		return w - w2 + 1;
	}

	/**
	 * Returns the weekday with its occurrence in the month, such as the second Monday. A fifth
	 * occurrence becomes -1, the last.
	 */
	public static WeekDay getWeekDayOfMonth(Calendar calendar) {
		int i = getWeekOfMonth(calendar);
		// weeks past the fourth are treated as the last week of the month
		if (i > 4)
			i = -1;
		WeekDay w = toWeekDay(calendar);
		return new WeekDay(w, i);
	}

	/**
	 * Maps Calendar's DAY_OF_WEEK to the matching ical4j WeekDay constant.
	 */
	public static WeekDay toWeekDay(Calendar calendar) {
		WeekDay result = null;
		int w = calendar.get(Calendar.DAY_OF_WEEK);
		if (w == Calendar.MONDAY)
			result = WeekDay.MO;
		else if (w == Calendar.TUESDAY)
			result = WeekDay.TU;
		else if (w == Calendar.WEDNESDAY)
			result = WeekDay.WE;
		else if (w == Calendar.THURSDAY)
			result = WeekDay.TH;
		else if (w == Calendar.FRIDAY)
			result = WeekDay.FR;
		else if (w == Calendar.SATURDAY)
			result = WeekDay.SA;
		else if (w == Calendar.SUNDAY)
			result = WeekDay.SU;
		else
			throw new RuntimeException();
		return result;
	}

	// Takes the wall-clock minute of date in zone and returns it as the same wall-clock time in the default zone.
	public static Date toLocalMinute(Date date, TimeZone zone) {
		Calendar cal = Calendar.getInstance(zone);
		cal.setTime(date);
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);
		int d = cal.get(Calendar.DAY_OF_MONTH);
		int mh = cal.get(Calendar.MONTH);
		int y = cal.get(Calendar.YEAR);
		Calendar local = Calendar.getInstance();
		local.set(y, mh, d, h, m, 0);
		// set(y, mh, d, h, m, 0) leaves milliseconds as getInstance() read them from the current
		// time, so they are cleared here.
		local.set(Calendar.MILLISECOND, 0);
		return local.getTime();
	}

	// Takes the wall-clock minute of date in the default zone and returns it as the same wall-clock time in zone.
	public static Date fromLocalMinute(Date date, TimeZone zone) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);
		int d = cal.get(Calendar.DAY_OF_MONTH);
		int mh = cal.get(Calendar.MONTH);
		int y = cal.get(Calendar.YEAR);
		Calendar local = Calendar.getInstance(zone);
		local.set(y, mh, d, h, m, 0);
		// Clears the current-time milliseconds that set() leaves in place.
		local.set(Calendar.MILLISECOND, 0);
		return local.getTime();
	}

	// Compares week days with Sunday ordered last: 0 if equal, 1 if w1 comes later, -1 otherwise.
	private static int compareWeekDays(int w1, int w2) {
		int i = -1;
		if (w1 == w2)
			i = 0;
		else if (w1 == Calendar.SUNDAY)
			i = 1;
		else if (w2 == Calendar.SUNDAY)
			i = -1;
		else if (w1 < w2)
			i = -1;
		else
			i = 1;
		return i;
	}

	/**
	 * The date comes from the date picker. When the time picker is not visible, the time is
	 * midnight instead of the picked hour and minute.
	 */
	public static Calendar combineDateTime(MyDatePicker date, MyTimePicker time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date.getDate().getTime());
		if (time.getVisibility() == View.VISIBLE) {
			Calendar cal = time.getTime();
			calendar.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
		} else {
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
		}
		calendar.set(Calendar.SECOND, 0);
		return calendar;
	}
}

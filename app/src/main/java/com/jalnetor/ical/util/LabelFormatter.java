/*
 * Turns the Visibility, BusyStatus, AttendeeStatus and RecurType values into fixed lowercase
 * labels, and formats dates with day first. Each label method tests the known constants in turn
 * and throws RuntimeException for any other value, including null, so every new enum constant
 * needs its own branch here.
 */
package com.jalnetor.ical.util;

import com.jalnetor.ical.model.AttendeeStatus;
import com.jalnetor.ical.model.BusyStatus;
import com.jalnetor.ical.model.RecurType;
import com.jalnetor.ical.model.Visibility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LabelFormatter {
	/**
	 * Shared formatter in the default zone and locale, used by formatDateTime, with a zero-padded
	 * day and month first and a 24-hour time.
	 */
	static private final SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");

	static public String visibilityLabel(final Visibility vis) {
		String ret;
		if (vis == Visibility.Public)
			ret = "public";
		else if (vis == Visibility.Private)
			ret = "private";
		else if (vis == Visibility.Default)
			ret = "default";
		else
			throw new RuntimeException();
		return ret;
	}

	static public String busyLabel(final BusyStatus busy) {
		String ret;
		if (busy == BusyStatus.Free)
			ret = "free";
		else if (busy == BusyStatus.Busy)
			ret = "busy";
		else
			throw new RuntimeException();
		return ret;
	}

	static public String attendeeStatusLabel(final AttendeeStatus attendee) {
		String ret;
		if (attendee == AttendeeStatus.Accepted)
			ret = "accepted";
		else if (attendee == AttendeeStatus.Tentative)
			ret = "may be";
		else if (attendee == AttendeeStatus.Declined)
			ret = "declined";
		else if (attendee == AttendeeStatus.NotReply)
			ret = "not reply";
		else
			throw new RuntimeException();
		return ret;
	}

	static public String recurrenceLabel(final RecurType rt) {
		String label;
		if (rt == RecurType.OneTime)
			label = "one-time";
		else if (rt == RecurType.Daily)
			label = "daily";
		else if (rt == RecurType.Weekly)
			label = "weekly";
		else if (rt == RecurType.WeeklyMonFri)
			label = "weekly mon-fri";
		else if (rt == RecurType.Monthly)
			label = "monthly";
		else if (rt == RecurType.MonthlyDayWeek)
			label = "monthly day week";
		else if (rt == RecurType.Yearly)
			label = "yearly";
		else if (rt == RecurType.Specific)
			label = "specific";
		else
			throw new RuntimeException();
		return label;
	}

	static public String formatDateTime(final Date date) {
		return df.format(date);
	}

}

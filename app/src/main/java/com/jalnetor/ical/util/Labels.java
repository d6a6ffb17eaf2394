/*
 * Turns the event enums AttendeeStatus, Availability, Visibility and RecurrenceType into fixed
 * lowercase English labels, and formats dates for display. Each mapper throws RuntimeException for
 * a value it does not list, null included, so adding an enum constant requires a new branch here.
 */
package com.jalnetor.ical.util;

import com.jalnetor.ical.model.event.AttendeeStatus;
import com.jalnetor.ical.model.event.Availability;
import com.jalnetor.ical.model.event.RecurrenceType;
import com.jalnetor.ical.model.event.Visibility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Labels {

	/**
	 * Prints day, month and four-digit year, then 24-hour hours and minutes, in the default time
	 * zone.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");

	/**
	 * Tentative is shown as "may be", not "tentative".
	 */
	public static String attendeeStatusText(AttendeeStatus status) {
		String s = null;
		if (status == AttendeeStatus.Accepted)
			s = "accepted";
		else if (status == AttendeeStatus.Tentative)
			s = "may be";
		else if (status == AttendeeStatus.Declined)
			s = "declined";
		else if (status == AttendeeStatus.NotReply)
			s = "not reply";
		else
			throw new RuntimeException();
		return s;
	}

	public static String formatDateTime(Date date) {
		return dateFormat.format(date);
	}

	/**
	 * Only Free and Busy are mapped; any other availability throws.
	 */
	public static String freeBusyText(Availability availability) {
		String s = null;
		if (availability == Availability.Free)
			s = "free";
		else if (availability == Availability.Busy)
			s = "busy";
		else
			throw new RuntimeException();
		return s;
	}

	/**
	 * Default is a label of its own here and is not resolved to public or private.
	 */
	public static String visibilityText(Visibility visibility) {
		String s = null;
		if (visibility == Visibility.Public)
			s = "public";
		else if (visibility == Visibility.Private)
			s = "private";
		else if (visibility == Visibility.Default)
			s = "default";
		else
			throw new RuntimeException();
		return s;
	}

	/**
	 * Each of the eight recurrence types has its own label; any other value throws.
	 */
	public static String recurrenceText(RecurrenceType recurrence) {
		String s = null;
		if (recurrence == RecurrenceType.OneTime)
			s = "one-time";
		else if (recurrence == RecurrenceType.Daily)
			s = "daily";
		else if (recurrence == RecurrenceType.Weekly)
			s = "weekly";
		else if (recurrence == RecurrenceType.WeeklyMonFri)
			s = "weekly mon-fri";
		else if (recurrence == RecurrenceType.Monthly)
			s = "monthly";
		else if (recurrence == RecurrenceType.MonthlyDayWeek)
			s = "monthly day week";
		else if (recurrence == RecurrenceType.Yearly)
			s = "yearly";
		else if (recurrence == RecurrenceType.Specific)
			s = "specific";
		else
			throw new RuntimeException();
		return s;
	}
}

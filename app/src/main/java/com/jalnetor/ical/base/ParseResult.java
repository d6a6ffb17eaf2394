package com.jalnetor.ical.base;

import com.jalnetor.ical.model.CalendarEvent;

import java.util.List;

/**
 * An iCalendar file read by ICalParser: its event, the calendars it can go into, and the index of
 * the calendar whose account is invited (-1 when none is).
 */
public class ParseResult {
	public CalendarEvent event;
	public List<Account2> accounts;
	public int defaultAccount;
}

/*
 * Plain event model shared by the form reader and the calendar writer. The copy constructor copies
 * only organizer, me, calendar id, guests and times, and it copies references, so copy and source
 * share the same attendee objects and guest list. listAttendees and isOrganizerSelf rely on object
 * identity between organizer and me.
 */
package com.jalnetor.ical.model;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.ical.base.NamedId;
import com.jalnetor.ical.util.LabelFormatter;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CalendarEvent {
	public Date start;
	public Date end;
	public String title;
	public String description;
	public String location;
	public TimeZone timeZone;
	public boolean allDay;
	public Attendee2 organizer;
	public Attendee2 me;
	public List<Attendee2> guests;
	public List<NamedId> attendees;
	public BusyStatus availability;
	public Visibility accessLevel;
	public RecurrenceInfo repeat;
	public int calendarId;

	public CalendarEvent(CalendarEvent evt) {
		organizer = evt.organizer;
		me = evt.me;
		calendarId = evt.calendarId;
		guests = evt.guests;
		start = evt.start;
		end = evt.end;
	}

	public CalendarEvent() {
	}

	/**
	 * Copies guests, then puts me at index 0 when includeSelf is set, and the organizer right
	 * after it unless the organizer is me. Example: guests [g], not self-organized, includeSelf
	 * true gives [me, organizer, g]; false gives [organizer, g].
	 */
	public List<Attendee2> listAttendees(boolean includeSelf) {
		List<Attendee2> result = CommonHelpers.copyToList(guests);
		if (includeSelf) {
			result.add(0, me);
		}
		if (!isOrganizerSelf()) {
			if (includeSelf) {
				result.add(1, organizer);
			} else {
				result.add(0, organizer);
			}
		}
		return result;
	}

	public boolean isOrganizerSelf() {
		// Reference comparison: an organizer with the same name and email but a different object
		// still counts as someone else.
		return organizer == me;
	}

	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("Title: ").append(title).append("\r\n");
		result.append("Desc: ").append(description).append("\r\n");
		result.append("Location: ").append(location).append("\r\n");
		result.append("Organizer: ").append(organizer).append("\r\n");
		result.append("Me: ").append(me).append("\r\n");
		result.append("Start: ").append(LabelFormatter.formatDateTime(start)).append("\r\n");
		result.append("End: ").append(LabelFormatter.formatDateTime(end)).append("\r\n");
		result.append("WholeDay: ").append(allDay).append("\r\n");
		result.append("Zone: ").append(timeZone.getID()).append("\r\n");
		result.append("Guests: ").append(guests.size()).append("\r\n");
		for (Attendee2 a : guests) {
			result.append("   ").append(a).append("\r\n");
		}
		result.append("Avail: ").append(LabelFormatter.busyLabel(availability)).append("\r\n");
		result.append("Access: ").append(LabelFormatter.visibilityLabel(accessLevel)).append("\r\n");
		result.append("Repeat: ").append(LabelFormatter.recurrenceLabel(repeat.type)).append("\r\n");
		return result.toString();
	}
}

/*
 * Turns the event form's widgets into a new CalendarEvent. readEvent starts from a copy of the
 * parsed event, which keeps its organizer, me, calendar id and guests. It then overwrites the text
 * fields, availability, access level, times and zone, recurrence, guests and the user's reply
 * status. Spinner values are read by casting each spinner's adapter to its matching spinner type.
 */
package com.jalnetor.ical.parser;

import android.text.Editable;
import android.widget.EditText;

import com.jalnetor.ical.spinners.BusyStatusSpinner;
import com.jalnetor.ical.spinners.RecurrenceSpinner;
import com.jalnetor.ical.spinners.TimeBlockSpinner;
import com.jalnetor.ical.spinners.TimeZoneSpinner;
import com.jalnetor.ical.spinners.VisibilitySpinner;
import com.jalnetor.ical.form.EventFormViews;
import com.jalnetor.ical.model.Attendee2;
import com.jalnetor.ical.model.AttendeeStatus;
import com.jalnetor.ical.model.BusyStatus;
import com.jalnetor.ical.model.CalendarEvent;
import com.jalnetor.ical.model.RecurType;
import com.jalnetor.ical.model.RecurrenceInfo;
import com.jalnetor.ical.model.Visibility;
import com.jalnetor.ical.recurrence.RecurBuilder;
import com.jalnetor.ical.util.CalendarUtils;
import com.jalnetor.ical.calendar.CalendarUris;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EventFormReader {
	private RecurrenceInfo readRepeat(Date startTime, EventFormViews views) {
		RecurrenceSpinner recurrenceSpinner = (RecurrenceSpinner) views.repeatSpinner.getAdapter();
		RecurType type = recurrenceSpinner.getSelectedRecurrence();
		RecurBuilder builder = new RecurBuilder();
		return builder.createRecur(startTime, type);
	}

	private String readText(EditText editText) {
		Editable editable = editText.getText();
		// A null Editable becomes a null field, which EventWriter then leaves out of the row.
		if (editable == null) {
			return null;
		}
		return editable.toString();
	}

	/**
	 * For all-day events, the picked day, month and year are read in the device's default zone and
	 * rebuilt as midnight in zone, which readZone makes UTC. The end moves one day ahead. Example:
	 * start and end both on day D give 00:00 UTC of D to 00:00 UTC of D+1, one full day. Timed
	 * events are converted into the selected zone by CalendarUtils.
	 */
	private Date adjustForAllDay(TimeZone zone, Date time, boolean allDay, boolean plus_1_day) {
		if (allDay) {
			Calendar clTime = Calendar.getInstance();
			clTime.setTime(time);

			int d = clTime.get(Calendar.DAY_OF_MONTH);
			int m = clTime.get(Calendar.MONTH);
			int y = clTime.get(Calendar.YEAR);

			clTime = Calendar.getInstance(zone);
			clTime.set(y, m, d, 0, 0, 0);
			clTime.set(Calendar.MILLISECOND, 0);

			if (plus_1_day) {
				clTime.add(Calendar.DAY_OF_MONTH, 1);
			}

			time = clTime.getTime();
		} else {
			time = CalendarUtils.toZone(time, zone);
		}

		return time;
	}

	private List<Attendee2> readGuests(EventFormViews views) {
		return new GuestListReader(views.guestLayout).readCheckedGuests();
	}

	private TimeZone readZone(EventFormViews views, boolean allDay) {
		if (allDay) {
			// All-day events ignore the zone spinner and are always stored in UTC.
			return TimeZone.getTimeZone("UTC");
		}
		TimeZoneSpinner zoneSpinner = (TimeZoneSpinner) views.zoneSpinner.getAdapter();
		return zoneSpinner.getSelectedZone();
	}

	private void readTimes(EventFormViews views, CalendarEvent evt) {
		boolean allDay = views.allDayCheck.isChecked();
		evt.allDay = allDay;
		TimeZone zone = readZone(views, allDay);
		evt.start = CalendarUtils.combineDateTime(views.startDate, views.startTime).getTime();
		evt.end = CalendarUtils.combineDateTime(views.endDate, views.endTime).getTime();
		evt.start = adjustForAllDay(zone, evt.start, allDay, false);
		evt.end = adjustForAllDay(zone, evt.end, allDay, true);
		evt.timeZone = zone;
	}

	private Visibility readAccess(EventFormViews views) {
		// While CalendarUris.accountColumn is null the access level stays null, and EventWriter
		// leaves it out.
		if (CalendarUris.accountColumn == null) {
			return null;
		}
		VisibilitySpinner spinner = (VisibilitySpinner) views.accessSpinner.getAdapter();
		return spinner.getSelectedVisibility();
	}

	private BusyStatus readAvailability(EventFormViews views) {
		// While CalendarUris.ownerColumn is null the availability stays null, and EventWriter
		// leaves it out.
		if (CalendarUris.ownerColumn == null) {
			return null;
		}
		BusyStatusSpinner spinner = (BusyStatusSpinner) views.availabilitySpinner.getAdapter();
		return spinner.getSelectedBusyStatus();
	}

	public CalendarEvent readEvent(CalendarEvent initialEvent, EventFormViews views) {
		CalendarEvent evt = new CalendarEvent(initialEvent);
		evt.title = readText(views.titleEdit);
		evt.description = readText(views.descriptionEdit);
		evt.location = readText(views.locationEdit);
		evt.availability = readAvailability(views);
		evt.accessLevel = readAccess(views);
		readTimes(views, evt);

		// Runs after readTimes, so the rule is built from the edited start.
		evt.repeat = readRepeat(evt.start, views);
		if (evt.repeat.type == RecurType.Specific) {
			// A Specific repeat keeps the rule from the parsed event, so initialEvent.repeat must
			// be non-null in that case.
			evt.repeat.rule = initialEvent.repeat.rule;
		}

		evt.guests = readGuests(views);

		// me is the same object as in the initial event, so this status changes there too. When
		// the user organizes, the reply spinner sets the status; otherwise the user is recorded as
		// accepted.
		if (evt.isOrganizerSelf()) {
			TimeBlockSpinner replySpinner = (TimeBlockSpinner) views.replySpinner.getAdapter();
			evt.me.replyStatus = replySpinner.getSelectedTimeBlock();
		} else {
			evt.me.replyStatus = AttendeeStatus.Accepted;
		}

		return evt;
	}
}

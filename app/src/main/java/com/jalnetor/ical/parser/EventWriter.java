/*
 * Writes a CalendarEvent into the Android calendar provider. buildValues maps the model onto
 * Events columns, turning enums into the provider's integer constants as strings and leaving out
 * null text, availability and access. addEvent inserts that row, parses the new id from the
 * returned URI and then adds attendee rows that point at it. The Context comes from
 * ServiceLocator, so it must be registered before any write.
 */
package com.jalnetor.ical.parser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Events;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.ical.model.Attendee2;
import com.jalnetor.ical.model.AttendeeStatus;
import com.jalnetor.ical.model.BusyStatus;
import com.jalnetor.ical.model.CalendarEvent;
import com.jalnetor.ical.model.RecurType;
import com.jalnetor.ical.model.Visibility;
import com.jalnetor.ical.calendar.CalendarUris;

import java.util.List;

import net.fortuna.ical4j.model.Recur;

public class EventWriter {
	public static String availabilityValue(BusyStatus status) {
		int result;
		if (status == BusyStatus.Free) {
			result = Events.AVAILABILITY_FREE;
		} else if (status == BusyStatus.Busy) {
			result = Events.AVAILABILITY_BUSY;
		} else {
			// Only Free and Busy map to a value; any other status, null included, throws.
			// buildValues calls this only for a non-null availability.
			throw new RuntimeException();
		}
		return Integer.toString(result);
	}

	private static String visibilityValue(Visibility visibility) {
		int result;
		if (visibility == Visibility.Default) {
			result = Events.ACCESS_DEFAULT;
		} else if (visibility == Visibility.Private) {
			result = Events.ACCESS_PRIVATE;
		} else if (visibility == Visibility.Public) {
			result = Events.ACCESS_PUBLIC;
		} else {
			throw new RuntimeException();
		}
		return Integer.toString(result);
	}

	private static String replyStatusValue(AttendeeStatus replyStatus) {
		int result;
		if (replyStatus == AttendeeStatus.Accepted) {
			result = Attendees.ATTENDEE_STATUS_ACCEPTED;
		} else if (replyStatus == AttendeeStatus.Declined) {
			result = Attendees.ATTENDEE_STATUS_DECLINED;
		} else if (replyStatus == AttendeeStatus.Tentative) {
			result = Attendees.ATTENDEE_STATUS_TENTATIVE;
		} else if (replyStatus == AttendeeStatus.NotReply) {
			// A guest who has not replied is stored as invited.
			result = Attendees.ATTENDEE_STATUS_INVITED;
		} else {
			throw new RuntimeException();
		}
		return Integer.toString(result);
	}

	private void insertAttendees(CalendarEvent evt, int eventId) {
		// Attendee rows are written only for events the user organizes.
		if (!evt.isOrganizerSelf()) {
			return;
		}

		// With organizer and me the same object, listAttendees(false) adds neither, so the loop
		// covers only the guests.
		List<Attendee2> attendees = evt.listAttendees(false);

		Context context = ServiceLocator.getService(Context.class);
		ContentResolver resolver = context.getContentResolver();

		Uri attendeesUri = CalendarUris.attendeesUri();
		for (Attendee2 a : attendees) {
			ContentValues values = new ContentValues();
			values.put(Attendees.EVENT_ID, eventId);
			values.put(Attendees.ATTENDEE_EMAIL, a.email);
			if (a.name != null) {
				values.put(Attendees.ATTENDEE_NAME, a.name);
			}
			// Identity check: a row is tagged organizer only for the very object held in
			// evt.organizer.
			if (a == evt.organizer) {
				values.put(Attendees.ATTENDEE_RELATIONSHIP, Attendees.RELATIONSHIP_ORGANIZER);
			} else {
				values.put(Attendees.ATTENDEE_RELATIONSHIP, Attendees.RELATIONSHIP_ATTENDEE);
			}
			values.put(Attendees.ATTENDEE_STATUS, replyStatusValue(a.replyStatus));
			values.put(Attendees.ATTENDEE_TYPE, Attendees.TYPE_NONE);
			Track.me("Dev", "Attendee add values: %s", values);
			resolver.insert(attendeesUri, values);
		}
	}

	private static void putRrule(ContentValues values, Recur rrule) {
		// A null rule leaves the RRULE column unset.
		if (rrule == null) {
			return;
		}
		values.put(Events.RRULE, rrule.toString());
	}

	private static void putEndOrDuration(CalendarEvent evt, ContentValues values) {
		// One-time events store an end time. Repeating events store a duration instead, as the
		// provider expects for recurring rows. Example: a 90-minute event gives 5,400,000 ms /
		// 1000 = "P5400S". All-day repeats use whole days.
		if (evt.repeat.type == RecurType.OneTime) {
			values.put(Events.DTEND, evt.end.getTime());
		} else {
			if (evt.allDay) {
				// Example: an all-day start at midnight and an end at the next midnight differ by
				// 86,400,000 ms, giving P1D; rounding turns a 23- or 25-hour span into one day,
				// and a zero span is raised to one.
				long days = Math.max(1, Math.round((evt.end.getTime() - evt.start.getTime()) / 86400000.0));
				values.put(Events.DURATION, String.format("P%dD", days));
			} else {
				long duration = (evt.end.getTime() - evt.start.getTime()) / 1000;
				values.put(Events.DURATION, String.format("P%dS", duration));
			}
		}
	}

	public static ContentValues buildValues(CalendarEvent evt) {
		ContentValues values = new ContentValues();
		values.put(Events.CALENDAR_ID, evt.calendarId);
		if (evt.title != null) {
			values.put(Events.TITLE, evt.title);
		}
		if (evt.description != null) {
			values.put(Events.DESCRIPTION, evt.description);
		}
		if (evt.location != null) {
			values.put(Events.EVENT_LOCATION, evt.location);
		}
		// DTSTART and DTEND hold epoch milliseconds, with the zone ID stored beside them.
		values.put(Events.DTSTART, evt.start.getTime());
		putEndOrDuration(evt, values);
		values.put(Events.EVENT_TIMEZONE, evt.timeZone.getID());

		if (evt.allDay) {
			values.put(Events.ALL_DAY, 1);
		}

		if (evt.isOrganizerSelf()) {
			// The user's own status goes on the event row only when they organize; otherwise no
			// self status is written.
			values.put(Events.SELF_ATTENDEE_STATUS, replyStatusValue(evt.me.replyStatus));
		}

		putRrule(values, evt.repeat.rule);

		if (evt.availability != null) {
			values.put(Events.AVAILABILITY, availabilityValue(evt.availability));
		}

		if (evt.accessLevel != null) {
			values.put(Events.ACCESS_LEVEL, visibilityValue(evt.accessLevel));
		}

		// Set on every event, including those with no attendee rows.
		values.put(Events.HAS_ATTENDEE_DATA, 1);
		return values;
	}

	public int addEvent(CalendarEvent evt) {
		ContentValues values = buildValues(evt);
		Track.me("Dev", "Event add values: %s", values);

		Context context = ServiceLocator.getService(Context.class);
		ContentResolver resolver = context.getContentResolver();
		Uri uri = resolver.insert(CalendarUris.eventsUri(), values);
		Track.me("Dev", "Event add uri: %s", uri);
		// The provider returns a URI ending in the new row's id, which the attendee rows need, so
		// attendees are inserted only after this.
		int id = Integer.parseInt(uri.getLastPathSegment());

		insertAttendees(evt, id);

		return id;
	}
}

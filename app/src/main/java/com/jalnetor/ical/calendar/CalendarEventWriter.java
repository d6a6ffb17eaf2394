/*
 * Turns an Event into rows of the Android calendar content provider. insertEvent fills one
 * ContentValues for the events table and inserts it through the ContentResolver taken from the
 * ServiceLocator. It reads the new row id from the returned URI and then inserts attendee rows
 * under that id. Only events the user organizes get attendee rows and a self attendee status. Enum
 * values are mapped to the provider's numeric codes, stored as strings, and an unmapped value
 * throws a RuntimeException.
 */
package com.jalnetor.ical.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.ical.model.event.Attendee;
import com.jalnetor.ical.model.event.AttendeeStatus;
import com.jalnetor.ical.model.event.Availability;
import com.jalnetor.ical.model.event.Event;
import com.jalnetor.ical.model.event.RecurrenceType;
import com.jalnetor.ical.model.event.Visibility;
import com.jalnetor.ical.source.CalendarColumns;

import java.util.List;

import net.fortuna.ical4j.model.Recur;

public class CalendarEventWriter {

  /**
   * Returns the id of the new event row. A null title, description, location, availability or
   * access level is left out of the row rather than written as null.
   */
  public int insertEvent(Event event) {

    ContentValues values = new ContentValues();

    values.put("calendar_id", event.calendarId);

    if (event.title != null) {
      values.put("title", event.title);
    }
    if (event.description != null) {
      values.put("description", event.description);
    }
    if (event.location != null) {
      values.put("eventLocation", event.location);
    }

    values.put("dtstart", event.start.getTime());
    // One-time events get dtend. Recurring ones get a duration instead: whole days for whole-day,
    // otherwise seconds, e.g. 90 minutes gives P5400S.
    putEventTiming(event, values);

    values.put("eventTimezone", event.timeZone.getID());

    if (event.wholeDay) {
      values.put("allDay", 1);
    }

    // The user's own reply is written only when the user is the organizer, using the same codes as
    // attendee rows.
    if (event.isOrganizerSelf()) {
      String replyState = replyStatusCode(event.self.status);
      values.put("selfAttendeeStatus", replyState);
    }

    // With a null rule the row gets no rrule column, but repeat itself must be set or this throws.
    putRecurrence(values, event.repeat.rule);

    if (event.availability != null) {
      values.put("availability", availabilityCode(event.availability));
    }
    if (event.accessLevel != null) {
      values.put("accessLevel", visibilityCode(event.accessLevel));
    }

    values.put("hasAttendeeData", 1);

    ContentResolver contentResolver = ServiceLocator.get(Context.class).getContentResolver();
    Uri insertUri = CalendarColumns.getEventsUri();

    Track.me("Dev", "Event add values: %s", values);
    Uri uri = contentResolver.insert(insertUri, values);
    Track.me("Dev", "Event add uri: %s", uri);

    // The returned URI ends in the new row id, e.g. a URI ending in /events/42 gives 42; a last
    // segment that is not a number makes parseInt throw.
    String path = uri.getLastPathSegment();
    int eventId = Integer.parseInt(path);

    // Attendee rows need the event id, so they are inserted only after the event row exists.
    insertAttendees(event, eventId);

    return eventId;
  }

  private void putEventTiming(Event event, ContentValues values) {

    if (event.repeat.type == RecurrenceType.OneTime) {
      values.put("dtend", event.end.getTime());
    } else {

      if (event.wholeDay) {
        // Rounds the span to whole days, with a minimum of one, e.g. 86,400,000 ms gives P1D, and
        // a zero span also gives P1D.
        long days = Math.max(1, Math.round((event.end.getTime() - event.start.getTime()) / 86400000.0));
        values.put("duration", String.format("P%dD", days));
      } else {

        long diff = event.end.getTime() - event.start.getTime();
        // Integer division drops leftover milliseconds, e.g. 5,400,999 ms gives P5400S.
        long d = diff / 1000;

        values.put("duration", String.format("P%dS", d));
      }
    }
  }

  private void putRecurrence(ContentValues values, Recur rule) {
    if (rule != null) {
      values.put("rrule", rule.toString());
    }
  }

  private void insertAttendees(Event event, int eventId) {

    // Non-organizers get no attendee rows at all.
    if (!event.isOrganizerSelf()) {
      return;
    }

    // With the user as organizer, this list is just a copy of guests, so relationship 2 is set
    // only if guests hold the very object that is organizer.
    List<Attendee> attendees = event.getAttendees(false);
    ContentResolver contentResolver = ServiceLocator.get(Context.class).getContentResolver();
    Uri insertUri = CalendarColumns.getAttendeesUri();

    for (Attendee attendee : attendees) {

      ContentValues values = new ContentValues();

      values.put("event_id", eventId);
      values.put("attendeeEmail", attendee.email);
      if (attendee.name != null) {
        values.put("attendeeName", attendee.name);
      }

      // 2 = organizer, 1 = attendee
      int relationship;
      if (attendee == event.organizer) {
        relationship = 2;
      } else {
        relationship = 1;
      }

      values.put("attendeeRelationship", relationship);

      String replyState = replyStatusCode(attendee.status);
      values.put("attendeeStatus", replyState);

      values.put("attendeeType", 0);

      Track.me("Dev", "Attendee add values: %s", values);
      contentResolver.insert(insertUri, values);
    }

  }

  // Codes of the calendar provider's access level column
  private String visibilityCode(Visibility visibility) {

    // Any Visibility other than these three throws, so a new constant needs a code here.
    int code;

    if (visibility == Visibility.Default) {
      code = 0;
    } else if (visibility == Visibility.Private) {
      code = 2;
    } else if (visibility == Visibility.Public) {
      code = 3;
    } else {
      throw new RuntimeException();
    }

    return Integer.toString(code);
  }

  // Codes of the calendar provider's availability column
  private String availabilityCode(Availability availability) {

    // Free maps to 1 and Busy to 0; any other value, null included, throws.
    int code;

    if (availability == Availability.Free) {
      code = 1;
    } else if (availability == Availability.Busy) {
      code = 0;
    } else {
      throw new RuntimeException();
    }

    return Integer.toString(code);
  }

  // Codes of the calendar provider's attendee status column
  private String replyStatusCode(AttendeeStatus status) {

    // NotReply maps to 3, between Declined and Tentative; null or any other value throws.
    int code;

    if (status == AttendeeStatus.Accepted) {
      code = 1;
    } else if (status == AttendeeStatus.Declined) {
      code = 2;
    } else if (status == AttendeeStatus.Tentative) {
      code = 4;
    } else if (status == AttendeeStatus.NotReply) {
      code = 3;
    } else {
      throw new RuntimeException();
    }

    return Integer.toString(code);
  }

}

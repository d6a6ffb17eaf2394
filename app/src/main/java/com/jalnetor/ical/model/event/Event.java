/*
 * Mutable calendar event model filled by EventBuilder and written by CalendarEventWriter. The copy
 * constructor carries over only organizer, self, calendar id, guests and times, sharing the same
 * objects, and every other field starts unset. The user counts as organizer only when self and
 * organizer are the same object.
 */
package com.jalnetor.ical.model.event;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.ical.model.CalendarInfo;
import com.jalnetor.ical.util.Labels;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Event {

  public String title;
  public String location;
  public String description;
  public boolean wholeDay;
  public TimeZone timeZone;
  public Date start;
  public Date end;
  public Recurrence repeat;
  public Availability availability;
  public Visibility accessLevel;
  public Attendee self;
  public List<Attendee> guests;
  public Attendee organizer;
  public List<CalendarInfo> calendars;
  public int calendarId;

  public Event() {
  }

  public Event(Event base) {
    organizer = base.organizer;
    self = base.self;
    calendarId = base.calendarId;
    guests = base.guests;
    start = base.start;
    end = base.end;
  }

  public List<Attendee> getAttendees(boolean includeMe) {

    // Returns a new list. Guests are copied, then self goes first when includeMe is set, then the
    // organizer goes before the guests when the user is not the organizer, e.g. with includeMe and
    // guests [a, b] the result is [self, organizer, a, b].
    List<Attendee> result = CollectionUtils.copyToList(guests);

    if (includeMe) {
      result.add(0, self);
    }

    if (!isOrganizerSelf()) {
      if (includeMe) {
        result.add(1, organizer);
      } else {
        result.add(0, organizer);
      }
    }

    return result;
  }

  public boolean isOrganizerSelf() {
    // This compares references, so an equal but separate Attendee does not count.
    return organizer == self;
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("Title: ").append(title).append("\r\n");
    sb.append("Desc: ").append(description).append("\r\n");
    sb.append("Location: ").append(location).append("\r\n");
    sb.append("Organizer: ").append(organizer).append("\r\n");
    sb.append("Me: ").append(self).append("\r\n");
    sb.append("Start: ").append(Labels.formatDateTime(start)).append("\r\n");
    sb.append("End: ").append(Labels.formatDateTime(end)).append("\r\n");
    sb.append("WholeDay: ").append(wholeDay).append("\r\n");
    // timeZone, guests and repeat must be set, or this method throws.
    sb.append("Zone: ").append(timeZone.getID()).append("\r\n");
    sb.append("Guests: ").append(guests.size()).append("\r\n");
    for (Attendee attendee : guests) {
      sb.append("   ").append(attendee).append("\r\n");
    }
    sb.append("Avail: ").append(Labels.freeBusyText(availability)).append("\r\n");
    sb.append("Access: ").append(Labels.visibilityText(accessLevel)).append("\r\n");
    sb.append("Repeat: ").append(Labels.recurrenceText(repeat.type)).append("\r\n");

    return sb.toString();
  }

}

/*
 * Turns one iCalendar stream into a CalendarEvent: ical4j builds the calendar, the first VEVENT is
 * read into an Event, and the event is tied to one of the accounts given to the constructor. parse
 * runs a fixed sequence of private readers that all write into the same Event, so later steps
 * depend on fields set by earlier ones. Attendees are read first, then account matching sets self,
 * and then organizer matching uses that self. Dates, time zone and recurrence come last, with the
 * event's own recurrence read after the dates.
 */
package com.jalnetor.ical.calendar;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.ical.recurrence.RecurrenceClassifier;
import com.jalnetor.ical.model.CalendarEvent;
import com.jalnetor.ical.model.CalendarInfo;
import com.jalnetor.ical.model.CalendarInfo2;
import com.jalnetor.ical.model.event.Attendee2;
import com.jalnetor.ical.model.event.Availability;
import com.jalnetor.ical.model.event.AttendeeStatus;
import com.jalnetor.ical.model.event.Event;
import com.jalnetor.ical.model.event.Recurrence;
import com.jalnetor.ical.model.event.RecurrenceType;
import com.jalnetor.ical.model.event.Visibility;
import com.jalnetor.ical.source.CalendarColumns;
import com.jalnetor.ical.source.TimeZoneLoader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VTimeZone;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.Clazz;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.property.Organizer;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Transp;

public class CalendarReader {

	/**
	 * Candidate accounts; the index of the matching one, or -1 when none matches, is passed with
	 * the event to CalendarEvent.
	 */
	private final List<CalendarInfo> accounts;

	public CalendarReader(List<CalendarInfo> accounts) {
		this.accounts = accounts;
	}

	public CalendarEvent parseFile(String fileName) throws IOException,
			ParserException {
		// The stream is closed in finally, so the file is released even when parsing throws.
		InputStream is = new FileInputStream(fileName);
		try {
			return parse(is);
		} finally {
			is.close();
		}
	}

	public CalendarEvent parse(InputStream is) throws IOException,
			ParserException {
		Calendar calendar = buildCalendar(is);
		Event event = new Event();
		// Only the first VEVENT is read; a calendar with none fails here.
		VEvent vevent = (VEvent) calendar.getComponents("VEVENT").get(0);
		readSummary(event, vevent);
		readAttendees(event, vevent);
		// Must run after readAttendees, since it searches the guests, and before matchOrganizer,
		// which reads the self it sets.
		int accountIndex = findMatchingAccount(event);
		event.guests = matchOrganizer(event);
		// The event's own RRULE sets the repeat; a time-zone observance's RRULE does not.
		readDates(event, vevent, calendar);
		event.availability = readTransparency(vevent);
		event.accessLevel = readClassification(vevent);
		event.repeat = readRecurrence(event, vevent);
		// No reply yet from the current user is treated as accepted.
		if (event.self.status == AttendeeStatus.NotReply)
			event.self.status = AttendeeStatus.Accepted;
		return new CalendarEvent(accounts, event, accountIndex);
	}

	/**
	 * Pulls the organizer out of the guest list and settles who self is. With no account match,
	 * self becomes a stub with NotReply status, which parse later turns into Accepted. When the
	 * matched organizer's email equals self's, self and organizer become the same object; the
	 * organizer keeps self's name if the organizer has no name or the two names differ.
	 */
	private List<Attendee2> matchOrganizer(Event e) {
		List<Attendee2> participants = e.guests;
		Attendee2 organizer = matchAttendee(e.organizer, participants);
		if (e.self == null) {
			Attendee2 selfStub = new Attendee2();
			selfStub.status = AttendeeStatus.NotReply;
			e.self = selfStub;
		} else if (organizer.email != null && organizer.email.equals(e.self.email)) {
			if (e.self.name != null) {
				if (organizer.name != null //
						&& !organizer.name.equals(e.self.name)) {
					organizer.name = null;
				}
				if (organizer.name == null) {
					organizer.name = e.self.name;
				}
			}
			e.self = organizer;
		}
		e.organizer = organizer;
		return participants;
	}

	/**
	 * Scans accounts in order and, for each, the guests in order, comparing the account name or
	 * address with the guest name or email regardless of case. The first hit removes that guest
	 * and makes it self, and the inner loop condition then skips every later account, so the
	 * earliest matching account wins. Example: accounts [A, B] that both match guest 0 give index
	 * 0.
	 */
	private int findMatchingAccount(Event e) {
		int accountIndex = -1;
		for (int i = 0; i < accounts.size(); i++) {
			CalendarInfo calendarInfo = accounts.get(i);
			for (int j = 0; j < e.guests.size() && accountIndex == -1; j++) {
				Attendee2 person = e.guests.get(j);
				if (sameIgnoreCase(calendarInfo.name, person.name)
						|| sameIgnoreCase(calendarInfo.name, person.email)
						|| sameIgnoreCase(calendarInfo.address, person.name)
						|| sameIgnoreCase(calendarInfo.address, person.email)) {
					e.guests.remove(j);
					e.self = person;
					accountIndex = i;
					break;
				}
			}
		}
		return accountIndex;
	}

	private boolean sameIgnoreCase(String a, String b) {
		// Null on either side counts as no match.
		return a != null && b != null && a.toLowerCase().equals(b.toLowerCase());
	}

	/**
	 * Finds the guest who is the organizer. An email match against a guest's name or email returns
	 * at once; otherwise the first guest whose name or email equals the organizer name is used.
	 * The found guest is removed from the list, so it no longer appears among the guests. With no
	 * match, the organizer passed in is returned and the list is left untouched.
	 */
	private Attendee2 matchAttendee(Attendee2 organizer, List<Attendee2> attendees) {
		Attendee2 result = null;
		int nameIndex = -1;
		for (int i = 0; i < attendees.size(); i++) {
			Attendee2 attendee = attendees.get(i);
			if (organizer.email != null && (organizer.email.equals(attendee.name)
					|| organizer.email.equals(attendee.email))) {
				result = attendee;
				attendees.remove(i);
				return result;
			} else if (nameIndex == -1 && organizer.name != null
					&& (organizer.name.equals(attendee.name) || organizer.name.equals(attendee.email))) {
				nameIndex = i;
			}
		}
		if (nameIndex != -1) {
			return attendees.remove(nameIndex);
		}
		result = organizer;
		return result;
	}

	/**
	 * The classifier receives the whole event, so it sees the fields parse has already filled.
	 * Without an RRULE or a Recur, recur is not set and the type is OneTime.
	 */
	private Recurrence readRecurrence(Event e, Component component) {
		Recurrence repeat = new Recurrence();
		RRule rRule = (RRule) component.getProperty("RRULE");
		if (rRule != null) {
			Recur recur = rRule.getRecur();
			if (recur != null) {
				repeat.recur = recur;
				repeat.type = new RecurrenceClassifier(e).classify(recur);
			}
		}
		if (repeat.recur == null) {
			// No recurrence.
			repeat.type = RecurrenceType.OneTime;
		}
		return repeat;
	}

	private Visibility readClassification(VEvent vEvent) {
		// Returns null when the classification column is unavailable; a missing CLASS, or any
		// value other than PUBLIC or PRIVATE, maps to Default.
		if (CalendarColumns.classificationColumn == null)
			return null;
		Clazz aClass = vEvent.getClassification();
		if (aClass != null) {
			if (aClass == Clazz.PUBLIC)
				return Visibility.Public;
			else if (aClass == Clazz.PRIVATE)
				return Visibility.Private;
		}
		return Visibility.Default;
	}

	private Availability readTransparency(VEvent vEvent) {
		// Null when the transparency column is unavailable; only TRANSPARENT means Free, and a
		// missing TRANSP or any other value means Busy.
		if (CalendarColumns.transparencyColumn == null)
			return null;
		Transp transparency = vEvent.getTransparency();
		if (transparency != null && transparency == Transp.TRANSPARENT) {
			return Availability.Free;
		}
		return Availability.Busy;
	}

	/**
	 * Start and end are copied into plain Dates. The event is whole-day when DTSTART carries any
	 * VALUE parameter, such as VALUE=DATE. The time zone is resolved even without a VTIMEZONE.
	 */
	private void readDates(Event e, VEvent vEvent, Calendar calendar) {
		DtStart dtStart = vEvent.getStartDate();
		e.start = new Date(dtStart.getDate().getTime());
		e.end = new Date(vEvent.getEndDate().getDate().getTime());
		// Time zones.
		VTimeZone tz = (VTimeZone) calendar.getComponent("VTIMEZONE");
		readTimeZone(e, tz);
		// Whole-day flag.
		e.wholeDay = dtStart.getParameter("VALUE") != null;
		// Recurrence.
		if (tz != null) {
			readObservances(e, tz);
		}
	}

	/**
	 * Chooses the event zone from the calendar's VTIMEZONE. With no VTIMEZONE, or when its offset
	 * from TimeZoneLoader equals the default zone's raw offset, the device default is kept.
	 * Otherwise the TZID zone is used if TimeZoneLoader finds it in the loaded list and its raw
	 * offset agrees. Failing that, a zone is looked up by the offset divided by 60000; if none
	 * exists, the zone is logged and the default is used.
	 */
	private void readTimeZone(Event e, VTimeZone tz) {
		TimeZone zone = null;
		TimeZone currentZone = TimeZone.getDefault();
		List<CalendarInfo2> calendars = TimeZoneLoader.loadTimeZones();
		if (tz != null) {
			TimeZone timeZone = TimeZone.getTimeZone(tz.getTimeZoneId()
					.getValue());
			int rawOffset = TimeZoneLoader.getOffsetMinutes(tz);
			if (rawOffset != currentZone.getRawOffset()) {
				int j = TimeZoneLoader.indexOfCurrentZone(timeZone, calendars);
				// A listed zone whose raw offset differs from the VTIMEZONE offset is rejected,
				// which forces the lookup by offset.
				if (j != -1 && timeZone.getRawOffset() != rawOffset)
					j = -1;
				if (j == -1) {
					TimeZone tz2 = TimeZoneLoader.findZoneByOffset(calendars,
							rawOffset / 60000);
					if (tz2 == null) {
						Track.me("Diagnostic", "Unknown zone: %s", tz);
					} else {
						zone = tz2;
					}
				} else {
					zone = timeZone;
				}
			}
		}
		// Always defined.
		e.timeZone = zone != null ? zone : currentZone;
		// The loaded zone list is stored on the event whichever zone was chosen.
		e.calendars = calendars;
	}

	/**
	 * Takes the recurrence of the first observance, STANDARD or DAYLIGHT, that has an RRULE; later
	 * observances are ignored.
	 */
	private void readObservances(Event e, VTimeZone tz) {
		ComponentList observances = tz.getObservances();
		if (observances != null) {
			for (int i = 0; i < observances.size(); i++) {
				Component component = (Component) observances.get(i);
				RRule rRule = (RRule) component.getProperty("RRULE");
				if (rRule != null) {
					e.repeat = readRecurrence(e, component);
					break;
				}
			}
		}
	}

	/**
	 * Expects a SUMMARY property; the description and location are optional, and an empty location
	 * is stored as null.
	 */
	private void readSummary(Event e, VEvent vEvent) {
		e.title = vEvent.getSummary().getValue();
		if (vEvent.getDescription() != null)
			e.description = vEvent.getDescription().getValue();
		Location location2 = vEvent.getLocation();
		if (location2 != null) {
			e.location = location2.getValue();
			if (StringUtils.isNullOrEmpty(e.location)) {
				e.location = null;
			}
		}
	}

	/**
	 * Guests are read before the organizer so that resolveMyReply can copy the status of a guest
	 * with the organizer's email.
	 */
	private void readAttendees(Event e, VEvent vEvent) {
		e.guests = readAttendeeList(vEvent);
		e.organizer = readOrganizer(vEvent);
		if (e.organizer.status == AttendeeStatus.NotReply)
			resolveMyReply(e);
	}

	/**
	 * Copies the status of the first guest whose email equals the organizer's; a null organizer
	 * email or no such guest leaves NotReply.
	 */
	private void resolveMyReply(Event e) {
		String email = e.organizer.email;
		for (Attendee2 attendee : e.guests) {
			if (email != null && email.equals(attendee.email)) {
				e.organizer.status = attendee.status;
				return;
			}
		}
		e.organizer.status = AttendeeStatus.NotReply;
	}

	/**
	 * A missing ORGANIZER gives an empty Attendee2. Any organizer whose status is NotReply takes
	 * the event-level status from TimeZoneLoader.eventStatus.
	 */
	private Attendee2 readOrganizer(VEvent vEvent) {
		Organizer organizerProperty = vEvent.getOrganizer();
		Attendee2 organizer;
		if (organizerProperty != null) {
			organizer = readParticipant(organizerProperty);
		} else {
			organizer = new Attendee2();
			organizer.status = AttendeeStatus.NotReply;
		}
		if (organizer.status == AttendeeStatus.NotReply) {
			organizer.status = TimeZoneLoader.eventStatus(vEvent);
		}
		return organizer;
	}

	/**
	 * The name comes from CN and the email from the scheme-specific part of the calendar address,
	 * which for a mailto: URI is the text after the colon. Only Attendee properties get a status,
	 * and the cast assumes any other property is an Organizer. A name equal to the email is
	 * dropped, leaving the name null.
	 */
	private Attendee2 readParticipant(Property property) {
		Attendee2 person = new Attendee2();
		Parameter cn = property.getParameter("CN");
		if (cn != null) {
			person.name = cn.getValue();
		}
		if (property instanceof Attendee) {
			Attendee att = (Attendee) property;
			person.status = TimeZoneLoader.attendeeStatus(att);
			person.email = att.getCalAddress().getSchemeSpecificPart();
		} else {
			person.email = ((Organizer) property).getCalAddress().getSchemeSpecificPart();
		}
		if (person.name != null && person.name.equals(person.email)) {
			person.name = null;
		}
		return person;
	}

	/**
	 * Returns a new list in property order, empty when the event has no ATTENDEE; later steps
	 * remove entries from it.
	 */
	private List<Attendee2> readAttendeeList(VEvent vEvent) {
		List<Attendee2> attendees = CollectionUtils.newList();
		PropertyList properties = vEvent.getProperties("ATTENDEE");
		if (properties != null) {
			for (int i = 0; i < properties.size(); i++) {
				attendees.add(readParticipant((Attendee) properties.get(i)));
			}
		}
		return attendees;
	}

	private Calendar buildCalendar(InputStream is) throws IOException,
			ParserException {
		return new CalendarBuilder().build(is);
	}
}

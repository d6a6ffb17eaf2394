/*
 * Builds a ParseResult from an iCalendar stream with ical4j, reading only the first VEVENT into a
 * new CalendarEvent. parse runs a fixed chain of steps that share state through the event:
 * readAttendees fills guests and organizer, findMatchingAccount moves the guest that matches a
 * device calendar into me, and matchOrganizer pulls the organizer out of guests and may merge it
 * with me. Dates and zone follow, then availability, access and repeat. The account list given to
 * the constructor is returned as is, with the index of the matched account or -1.
 */
package com.jalnetor.ical.parser;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.ical.base.Account2;
import com.jalnetor.ical.base.NamedId;
import com.jalnetor.ical.base.ParseResult;
import com.jalnetor.ical.calendar.TimeZoneHelper;
import com.jalnetor.ical.model.Attendee2;
import com.jalnetor.ical.model.AttendeeStatus;
import com.jalnetor.ical.model.BusyStatus;
import com.jalnetor.ical.model.CalendarEvent;
import com.jalnetor.ical.model.RecurType;
import com.jalnetor.ical.model.RecurrenceInfo;
import com.jalnetor.ical.model.Visibility;
import com.jalnetor.ical.recurrence.RecurClassifier;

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

/**
 * Reads the first event of an iCalendar file (an invitation) into a CalendarEvent: its texts,
 * organizer, guests and the user's own attendee (the guest that one of the device's calendars
 * names), dates and zone, availability, access level and recurrence.
 */
public class ICalParser {

	/**
	 * Read by findMatchingAccount; its order sets which account wins and what
	 * ParseResult.defaultAccount indexes.
	 */
	private final List<Account2> accounts;

	public ICalParser(List<Account2> accounts) {
		this.accounts = accounts;
	}

	public ParseResult parseFile(String fileName) throws IOException, ParserException {
		InputStream is = new FileInputStream(fileName);
		try {
			return parse(is);
		} finally {
			is.close();
		}
	}

	public ParseResult parse(InputStream is) throws IOException, ParserException {
		Calendar calendar = new CalendarBuilder().build(is);
		CalendarEvent event = new CalendarEvent();
		// Any further VEVENT in the file is ignored.
		VEvent vevent = (VEvent) calendar.getComponents("VEVENT").get(0);
		readSummary(event, vevent);
		// Guests are read before the account match, which takes the matched guest out as me; the
		// organizer match relies on that me.
		readAttendees(event, vevent);
		// Must run after readAttendees and before matchOrganizer: it removes the matched guest
		// from guests and sets me.
		int accountIndex = findMatchingAccount(event);
		event.guests = matchOrganizer(event);
		// The event's own RRULE sets the repeat; a time zone observance's RRULE does not.
		readDates(event, vevent, calendar);
		event.availability = readTransparency(vevent);
		event.accessLevel = readClassification(vevent);
		// Runs after readDates so the classifier gets an event whose start, end and zone are
		// already filled.
		event.repeat = readRecurrence(event, vevent);
		// No answer yet from the user counts as accepted.
		if (event.me.replyStatus == AttendeeStatus.NotReply) {
			event.me.replyStatus = AttendeeStatus.Accepted;
		}
		ParseResult result = new ParseResult();
		result.event = event;
		result.accounts = accounts;
		result.defaultAccount = accountIndex;
		return result;
	}

	/**
	 * The organizer's entry is taken out of guests, so guests ends up without both me and the
	 * organizer. If the organizer has me's email it becomes me; a name on me replaces the
	 * organizer's name, or fills it when missing.
	 */
	private List<Attendee2> matchOrganizer(CalendarEvent e) {
		List<Attendee2> guests = e.guests;
		Attendee2 organizer = matchAttendee(e.organizer, guests);
		if (e.me == null) {
			// No calendar of the device is invited: me is an empty attendee.
			Attendee2 stub = new Attendee2();
			stub.replyStatus = AttendeeStatus.NotReply;
			e.me = stub;
		} else if (organizer.email != null && organizer.email.equals(e.me.email)) {
			if (e.me.name != null) {
				if (organizer.name != null && !organizer.name.equals(e.me.name)) {
					organizer.name = null;
				}
				if (organizer.name == null) {
					organizer.name = e.me.name;
				}
			}
			e.me = organizer;
		}
		e.organizer = organizer;
		return guests;
	}

	private int findMatchingAccount(CalendarEvent e) {
		int accountIndex = -1;
		for (int i = 0; i < accounts.size(); i++) {
			Account2 account = accounts.get(i);
			for (int j = 0; j < e.guests.size() && accountIndex == -1; j++) {
				Attendee2 person = e.guests.get(j);
				if (sameIgnoreCase(account.name, person.name) || sameIgnoreCase(account.name, person.email)
						|| sameIgnoreCase(account.email, person.name) || sameIgnoreCase(account.email, person.email)) {
					e.guests.remove(j);
					e.me = person;
					accountIndex = i;
					break;
				}
			}
		}
		return accountIndex;
	}

	/**
	 * Null on either side never matches; case is folded with the default locale.
	 */
	private static boolean sameIgnoreCase(String a, String b) {
		return a != null && b != null && a.toLowerCase().equals(b.toLowerCase());
	}

	/**
	 * An email match returns at once; a name match is only remembered (the first one) and used
	 * when no guest matches by email. Example: organizer {name "Ann", email "o@x"} and guests
	 * [{name "Ann"}, {email "o@x"}] gives the second guest. With no match the organizer itself is
	 * returned and guests is unchanged.
	 */
	private static Attendee2 matchAttendee(Attendee2 organizer, List<Attendee2> attendees) {
		int nameIndex = -1;
		for (int i = 0; i < attendees.size(); i++) {
			Attendee2 attendee = attendees.get(i);
			if (organizer.email != null && (organizer.email.equals(attendee.name) || organizer.email.equals(attendee.email))) {
				return attendees.remove(i);
			} else if (nameIndex == -1 && organizer.name != null
					&& (organizer.name.equals(attendee.name) || organizer.name.equals(attendee.email))) {
				nameIndex = i;
			}
		}
		if (nameIndex != -1) {
			return attendees.remove(nameIndex);
		}
		return organizer;
	}

	/**
	 * Shared by the event and by time zone observances; with no RRULE, or one without a rule, the
	 * repeat is OneTime and rule stays null.
	 */
	private static RecurrenceInfo readRecurrence(CalendarEvent e, Component component) {
		RecurrenceInfo repeat = new RecurrenceInfo();
		RRule rRule = (RRule) component.getProperty("RRULE");
		if (rRule != null && rRule.getRecur() != null) {
			Recur recur = rRule.getRecur();
			repeat.rule = recur;
			repeat.type = new RecurClassifier(e).classify(recur);
		} else {
			repeat.type = RecurType.OneTime;
		}
		return repeat;
	}

	/**
	 * Any other CLASS value, or none, gives Default.
	 */
	private static Visibility readClassification(VEvent vEvent) {
		Clazz clazz = vEvent.getClassification();
		if (Clazz.PUBLIC.equals(clazz)) {
			return Visibility.Public;
		} else if (Clazz.PRIVATE.equals(clazz)) {
			return Visibility.Private;
		}
		return Visibility.Default;
	}

	private static BusyStatus readTransparency(VEvent vEvent) {
		// Only an explicit TRANSPARENT is free.
		return Transp.TRANSPARENT.equals(vEvent.getTransparency()) ? BusyStatus.Free : BusyStatus.Busy;
	}

	/**
	 * Start and end are copied into plain Dates by their millisecond value.
	 */
	private static void readDates(CalendarEvent e, VEvent vEvent, Calendar calendar) {
		DtStart dtStart = vEvent.getStartDate();
		e.start = new Date(dtStart.getDate().getTime());
		e.end = new Date(vEvent.getEndDate().getDate().getTime());
		VTimeZone tz = (VTimeZone) calendar.getComponent("VTIMEZONE");
		readTimeZone(e, tz);
		// A DTSTART with VALUE=DATE is a whole day.
		Parameter valueType = dtStart.getParameter("VALUE");
		e.allDay = valueType != null && "DATE".equals(valueType.getValue());
		if (tz != null) {
			readObservances(e, tz);
		}
	}

	/**
	 * Without a VTIMEZONE, or when the file's offset equals the device zone's raw offset, the
	 * device zone is kept. Otherwise the file's zone id is used if listZones knows it and its raw
	 * offset agrees; else a zone is looked up by the offset in minutes. Example: an offset of
	 * -18000000 ms is looked up as -300. When that lookup finds nothing, the zone is logged and
	 * the device zone is used.
	 */
	private static void readTimeZone(CalendarEvent e, VTimeZone tz) {
		TimeZone zone = null;
		TimeZone currentZone = TimeZone.getDefault();
		if (tz != null) {
			List<NamedId> zones = TimeZoneHelper.listZones();
			TimeZone timeZone = TimeZone.getTimeZone(tz.getTimeZoneId().getValue());
			int rawOffset = TimeZoneHelper.getUtcOffset(tz);
			// A zone with the device zone's offset keeps the device zone.
			if (rawOffset != currentZone.getRawOffset()) {
				int j = TimeZoneHelper.indexOfZone(timeZone, zones);
				// A known id whose offset disagrees with the file is looked up by offset instead.
				if (j != -1 && timeZone.getRawOffset() != rawOffset) {
					j = -1;
				}
				if (j == -1) {
					TimeZone byOffset = TimeZoneHelper.zoneForOffset(zones, rawOffset / 60000);
					if (byOffset == null) {
						Track.me("Diagnostic", "Unknown zone: %s", tz);
					} else {
						zone = byOffset;
					}
				} else {
					zone = timeZone;
				}
			}
		}
		e.timeZone = zone != null ? zone : currentZone;
	}

	/**
	 * Only the first observance that has an RRULE is read.
	 */
	private static void readObservances(CalendarEvent e, VTimeZone tz) {
		ComponentList observances = tz.getObservances();
		if (observances != null) {
			for (int i = 0; i < observances.size(); i++) {
				Component component = (Component) observances.get(i);
				if (component.getProperty("RRULE") != null) {
					e.repeat = readRecurrence(e, component);
					break;
				}
			}
		}
	}

	/**
	 * An empty or missing LOCATION leaves location as the event already had it.
	 */
	private static void readSummary(CalendarEvent e, VEvent vEvent) {
		e.title = vEvent.getSummary() == null ? null : vEvent.getSummary().getValue();
		e.description = vEvent.getDescription() == null ? null : vEvent.getDescription().getValue();
		Location location = vEvent.getLocation();
		if (location != null && !CommonHelpers.isNullOrEmptyString(location.getValue())) {
			e.location = location.getValue();
		}
	}

	/**
	 * Guests are read first, because the organizer's fallback answer is looked up among them by
	 * exact email.
	 */
	private static void readAttendees(CalendarEvent e, VEvent vEvent) {
		e.guests = readAttendeeList(vEvent);
		e.organizer = readOrganizer(vEvent);
		if (e.organizer.replyStatus == AttendeeStatus.NotReply) {
			// The organizer's own answer is the one it gave as a guest, if it is one.
			for (Attendee2 attendee : e.guests) {
				if (e.organizer.email != null && e.organizer.email.equals(attendee.email)) {
					e.organizer.replyStatus = attendee.replyStatus;
					break;
				}
			}
		}
	}

	/**
	 * Without an ORGANIZER property the organizer is an empty attendee. A NotReply answer, whether
	 * read or defaulted, is replaced by what TimeZoneHelper.getEventStatus gives for the event.
	 */
	private static Attendee2 readOrganizer(VEvent vEvent) {
		Attendee2 organizer;
		if (vEvent.getOrganizer() != null) {
			organizer = readParticipant(vEvent.getOrganizer());
		} else {
			organizer = new Attendee2();
			organizer.replyStatus = AttendeeStatus.NotReply;
		}
		if (organizer.replyStatus == AttendeeStatus.NotReply) {
			organizer.replyStatus = TimeZoneHelper.getEventStatus(vEvent);
		}
		return organizer;
	}

	private static Attendee2 readParticipant(Property property) {
		Attendee2 person = new Attendee2();
		Parameter cn = property.getParameter("CN");
		if (cn != null) {
			person.name = cn.getValue();
		}
		if (property instanceof Attendee) {
			Attendee attendee = (Attendee) property;
			person.replyStatus = TimeZoneHelper.getAttendeeStatus(attendee);
			person.email = attendee.getCalAddress().getSchemeSpecificPart();
		} else {
			person.email = ((Organizer) property).getCalAddress().getSchemeSpecificPart();
		}
		// A CN that only repeats the email is dropped.
		if (person.name != null && person.name.equals(person.email)) {
			person.name = null;
		}
		return person;
	}

	/**
	 * Guests keep the order of the ATTENDEE properties, which decides the first-match rules of
	 * findMatchingAccount and matchAttendee.
	 */
	private static List<Attendee2> readAttendeeList(VEvent vEvent) {
		List<Attendee2> attendees = CommonHelpers.newArrayList();
		PropertyList properties = vEvent.getProperties("ATTENDEE");
		for (int i = 0; i < properties.size(); i++) {
			attendees.add(readParticipant((Property) properties.get(i)));
		}
		return attendees;
	}
}

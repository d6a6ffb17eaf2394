/*
 * Parses INVITATION against one account and checks the organizer, the user's attendee, the guests'
 * answers and the recurrence. It then changes the answer, writes the event with EventWriter and
 * checks the values meant for the calendar provider. A second test feeds RecurClassifier a set of
 * rules for one start time and checks the kind each rule gets. INVITATION is package-visible, so
 * InvitationScreenTest delivers the same calendar.
 */
package com.jalnetor.ical;

import android.content.ContentValues;
import android.provider.CalendarContract.Events;

import com.elmelia.AppTestRunner;
import com.jalnetor.ical.base.Account2;
import com.jalnetor.ical.base.ParseResult;
import com.jalnetor.ical.model.AttendeeStatus;
import com.jalnetor.ical.model.CalendarEvent;
import com.jalnetor.ical.model.RecurType;
import com.jalnetor.ical.parser.EventWriter;
import com.jalnetor.ical.parser.ICalParser;
import com.jalnetor.ical.recurrence.RecurClassifier;

import net.fortuna.ical4j.model.Recur;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.*;

/**
 * An invitation is read with its organizer, the user's own attendee, its recurrence and the
 * user's answer, and written as the calendar provider takes it; the recurrence kinds the event
 * form offers.
 */
@RunWith(AppTestRunner.class)
public class InvitationTest {

	/**
	 * A weekly Monday event of one hour, with an organizer and two attendees; the first attendee's
	 * email matches the account used below.
	 */
	static final String INVITATION = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//Test//EN\r\nMETHOD:REQUEST\r\n"
			+ "BEGIN:VEVENT\r\nUID:1@example.test\r\nDTSTAMP:20260101T090000Z\r\n"
			+ "DTSTART:20260105T100000Z\r\nDTEND:20260105T110000Z\r\n"
			+ "SUMMARY:Weekly sync\r\nDESCRIPTION:Status\r\nLOCATION:Room 1\r\nRRULE:FREQ=WEEKLY;BYDAY=MO\r\n"
			+ "ORGANIZER;CN=Boss:mailto:boss@example.test\r\n"
			+ "ATTENDEE;CN=Me;PARTSTAT=NEEDS-ACTION:mailto:me@example.test\r\n"
			+ "ATTENDEE;CN=Other;PARTSTAT=DECLINED:mailto:other@example.test\r\n"
			+ "END:VEVENT\r\nEND:VCALENDAR\r\n";

	@Test
	public void invitationIsReadWithItsRecurrenceAndTheAnswerIsWritten() throws Exception {
		ParseResult result = new ICalParser(Collections.singletonList(new Account2("me@example.test", 3, null)))
				.parse(new ByteArrayInputStream(INVITATION.getBytes("UTF-8")));
		CalendarEvent event = result.event;

		assertEquals(0, result.defaultAccount);
		assertEquals("Weekly sync", event.title);
		assertEquals("boss@example.test", event.organizer.email);
		assertEquals("me@example.test", event.me.email);
		assertFalse(event.isOrganizerSelf());
		// not answered yet: offered as accepted; the other guest's answer is kept
		assertEquals(AttendeeStatus.Accepted, event.me.replyStatus);
		assertEquals(AttendeeStatus.Declined, event.guests.get(0).replyStatus);
		assertEquals(RecurType.Weekly, event.repeat.type);

		event.me.replyStatus = AttendeeStatus.Declined;
		event.calendarId = result.accounts.get(result.defaultAccount).calendarId;
		ContentValues values = EventWriter.buildValues(event);
		assertEquals("FREQ=WEEKLY;BYDAY=MO", values.getAsString(Events.RRULE));
		// DTSTART 10:00 to DTEND 11:00 gives 3600 seconds, written as the duration P3600S.
		assertEquals("P3600S", values.getAsString(Events.DURATION));
		assertEquals(Integer.valueOf(3), values.getAsInteger(Events.CALENDAR_ID));
	}

	@Test
	public void recurrenceKindsFollowTheRuleAndTheStart() throws Exception {
		CalendarEvent event = new CalendarEvent();
		event.start = new Date(1767607200000L); // Monday 5 January 2026, 10:00 UTC
		// The classifier is built from the event, so the event's start is part of each
		// classification.
		RecurClassifier classifier = new RecurClassifier(event);
		assertEquals(RecurType.Daily, classifier.classify(new Recur("FREQ=DAILY")));
		assertEquals(RecurType.WeeklyMonFri, classifier.classify(new Recur("FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR")));
		assertEquals(RecurType.Specific, classifier.classify(new Recur("FREQ=WEEKLY;BYDAY=MO,TU")));
		// A COUNT limit makes the rule Specific even though it repeats only on the start's
		// weekday.
		assertEquals(RecurType.Specific, classifier.classify(new Recur("FREQ=WEEKLY;COUNT=3;BYDAY=MO")));
		assertEquals(RecurType.Monthly, classifier.classify(new Recur("FREQ=MONTHLY")));
		// An ordinal weekday such as 1MO makes a monthly rule MonthlyDayWeek, whereas plain
		// FREQ=MONTHLY stays Monthly.
		assertEquals(RecurType.MonthlyDayWeek, classifier.classify(new Recur("FREQ=MONTHLY;BYDAY=1MO")));
		assertEquals(RecurType.Yearly, classifier.classify(new Recur("FREQ=YEARLY")));
	}
}

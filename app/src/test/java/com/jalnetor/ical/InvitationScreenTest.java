package com.jalnetor.ical;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Events;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.ical.activity.EventViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Base64;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the start: a received invitation (GreenMail), opened from the inbox's row; the
 * attachments dialog's row opens its calendar file with VIEW, which reaches the event screen; the
 * screen imports it and hands the event, with its place, recurrence and calendar, to the device calendar's
 * insert screen; before Lollipop it shows it as a form, whose calendar is the next one's default. The
 * message opened again (after another one) hands the same event on again. A file
 * that is no calendar is refused with the screen's message.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class InvitationScreenTest {
	private GreenMail server;

	/** The device's calendar provider: one calendar of the invited account, and a team's. */
	public static class DeviceCalendar extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.getPath().startsWith("/events")) {
				return new MatrixCursor(new String[] { "_id", "accessLevel", "availability" });
			}
			MatrixCursor c = new MatrixCursor(projection != null ? projection
					: new String[] { "_id", "calendar_displayName", "ownerAccount" });
			c.addRow(new Object[] { 7, "me@example.test", "me@example.test" });
			c.addRow(new Object[] { 8, "Team", "team@example.test" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return Uri.withAppendedPath(uri, "1");
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void startServer() throws Exception {
		server = AccountSteps.startServer();
		AccountSteps.addAccount(server);
		Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	/** An invitation as calendar programs send it: the text, the request, and its file. */
	private void deliver(String subject, String calendar) throws Exception {
		String message = "From: boss@example.test\r\nTo: ann@example.test\r\nSubject: " + subject + "\r\n"
				+ "Date: Tue, 15 Dec 2026 10:00:00 +0000\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: multipart/mixed; boundary=\"m1\"\r\n\r\n"
				+ "--m1\r\nContent-Type: multipart/alternative; boundary=\"a1\"\r\n\r\n"
				+ "--a1\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nYou are invited.\r\n"
				+ "--a1\r\nContent-Type: text/calendar; charset=UTF-8; method=REQUEST\r\n\r\n" + calendar
				+ "--a1--\r\n"
				+ "--m1\r\nContent-Type: text/calendar; method=REQUEST; name=\"invite.ics\"\r\n"
				+ "Content-Disposition: attachment; filename=\"invite.ics\"\r\nContent-Transfer-Encoding: base64\r\n\r\n"
				+ Base64.getMimeEncoder().encodeToString(calendar.getBytes("UTF-8")) + "\r\n--m1--\r\n";
		server.getManagers().getUserManager().getUser("ann@example.test").deliver(GreenMailUtil.newMimeMessage(message));
	}

	/**
	 * The message opened from its row; the attachments dialog lists the request (the code names it
	 * after the subject) and the file: the row of the named one opens it. The screen it reaches.
	 */
	private Activity openInvitation(String subject, String file) throws Exception {
		MessagesHostActivity inbox = MessageSteps.syncedInbox();
		MessageSteps.openRow(inbox, subject);
		return openFile(inbox, subject, file);
	}

	/** The same from the message shown in the inbox. */
	private Activity openFile(MessagesHostActivity inbox, String subject, String file) throws Exception {
		inbox.findViewById(R.id.paper_clip).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) dialog.findViewById(R.id.attachments_list);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals(subject + ".ics", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.name)).getText().toString());
		assertEquals("invite.ics", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.name)).getText().toString());
		int row = file.equals(subject + ".ics") ? 0 : 1;
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, 0);
		MessageSteps.waitFor("the file opened", () -> shadowOf(inbox).peekNextStartedActivity() != null);
		Intent view = shadowOf(inbox).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/calendar", view.getType());
		// the manifest routes it as the device would
		ResolveInfo screen = inbox.getPackageManager().resolveActivity(view, 0);
		assertEquals(EventViewActivity.class.getName(), screen.activityInfo.name);
		view.setClassName(inbox, screen.activityInfo.name);
		return Robolectric.buildActivity(EventViewActivity.class, view).setup().get();
	}

	@Test
	public void invitationInAMessageOpensAsAnEventWithItsPlaceAndRecurrence() throws Exception {
		deliver("Weekly sync", InvitationTest.INVITATION);
		Activity screen = openInvitation("Weekly sync", "invite.ics");

		MessageSteps.waitFor("the event handed on", () -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent insert = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("Weekly sync", insert.getStringExtra(Events.TITLE));
		assertEquals("Room 1", insert.getStringExtra(Events.EVENT_LOCATION));
		assertEquals("FREQ=WEEKLY;BYDAY=MO", insert.getStringExtra(Events.RRULE));
		assertEquals("the invited account's calendar", 7, insert.getIntExtra(Events.CALENDAR_ID, 0));
		assertTrue(screen.isFinishing());
	}

	/** A single meeting as calendar programs export it: the zone with its summer time rules, no organizer. */
	@Test
	public void aOneTimeEventWithItsZoneAndNoOrganizerIsHandedOnOnce() throws Exception {
		deliver("Review", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//Test//EN\r\nBEGIN:VTIMEZONE\r\nTZID:Europe/Berlin\r\n"
				+ "BEGIN:DAYLIGHT\r\nTZOFFSETFROM:+0100\r\nTZOFFSETTO:+0200\r\nDTSTART:19700329T020000\r\n"
				+ "RRULE:FREQ=YEARLY;BYMONTH=3;BYDAY=-1SU\r\nEND:DAYLIGHT\r\nBEGIN:STANDARD\r\nTZOFFSETFROM:+0200\r\n"
				+ "TZOFFSETTO:+0100\r\nDTSTART:19701025T030000\r\nRRULE:FREQ=YEARLY;BYMONTH=10;BYDAY=-1SU\r\nEND:STANDARD\r\n"
				+ "END:VTIMEZONE\r\nBEGIN:VEVENT\r\nUID:2@example.test\r\nDTSTAMP:20260101T090000Z\r\n"
				+ "DTSTART:20260105T100000Z\r\nDTEND:20260105T110000Z\r\nSUMMARY:Review\r\n"
				+ "ATTENDEE;CN=Me;PARTSTAT=NEEDS-ACTION:mailto:me@example.test\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
		Activity screen = openInvitation("Review", "invite.ics");

		MessageSteps.waitFor("the event handed on", () -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent insert = shadowOf(screen).getNextStartedActivity();
		assertEquals("Review", insert.getStringExtra(Events.TITLE));
		assertNull("no repeat", insert.getStringExtra(Events.RRULE));
	}

	/** A weekly all-day event over two whole days goes to the calendar with both days. */
	@Test
	public void aWeeklyEventOverTwoWholeDaysKeepsBothDays() throws Exception {
		deliver("Offsite", InvitationTest.INVITATION.replace("Weekly sync", "Offsite")
				.replace("DTSTART:20260105T100000Z\r\nDTEND:20260105T110000Z", "DTSTART;VALUE=DATE:20260105\r\nDTEND;VALUE=DATE:20260107")
				.replace("FREQ=WEEKLY;BYDAY=MO", "FREQ=WEEKLY"));
		Activity screen = openInvitation("Offsite", "invite.ics");

		MessageSteps.waitFor("the event handed on", () -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent insert = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("FREQ=WEEKLY", insert.getStringExtra(Events.RRULE));
		assertEquals("P2D", insert.getStringExtra(Events.DURATION));
	}

	@Test
	public void anInvitationOpenedAgainFromItsMessageIsHandedOnAgain() throws Exception {
		deliver("Weekly sync", InvitationTest.INVITATION);
		GreenMailUtil.sendTextEmail("ann@example.test", "bob@example.test", "Hello Ann", "Hi there", server.getSmtp().getServerSetup());
		MessagesHostActivity inbox = MessageSteps.syncedInbox();
		for (int open = 0; open < 3; open++) {
			MessageSteps.openRow(inbox, "Hello Ann");
			MessageSteps.openRow(inbox, "Weekly sync");
			Activity screen = openFile(inbox, "Weekly sync", "invite.ics");
			MessageSteps.waitFor("the event handed on", () -> shadowOf(screen).peekNextStartedActivity() != null);
			assertEquals("Weekly sync", shadowOf(screen).getNextStartedActivity().getStringExtra(Events.TITLE));
		}
	}

	@Test
	public void invitationNamingNoCalendarOfTheDeviceGoesToTheDefaultOne() throws Exception {
		deliver("Weekly sync", InvitationTest.INVITATION.replace("me@example.test", "you@example.test"));
		Activity screen = openInvitation("Weekly sync", "invite.ics");
		MessageSteps.waitFor("the event handed on", () -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(7, shadowOf(screen).getNextStartedActivity().getIntExtra(Events.CALENDAR_ID, 0));
	}

	/**
	 * Before Lollipop the screen shows the event as a form: the calendar picked there when it is
	 * saved is the default of the next invitation that names none.
	 */
	@Test
	public void theCalendarPickedInTheEventFormIsTheNextInvitationsDefault() throws Exception {
		deliver("Weekly sync", InvitationTest.INVITATION.replace("me@example.test", "you@example.test"));
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
		Activity screen = openInvitation("Weekly sync", "invite.ics");
		MessageSteps.waitFor("the form opened", () -> shadowOf(screen).peekNextStartedActivity() != null);
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		EventViewActivity form = Robolectric.buildActivity(EventViewActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		((Spinner) form.findViewById(R.id.event_calendar)).setSelection(1);
		form.findViewById(R.id.event_done).performClick();

		Activity next = openInvitation("Weekly sync", "invite.ics");
		MessageSteps.waitFor("the event handed on", () -> shadowOf(next).peekNextStartedActivity() != null);
		assertEquals(8, shadowOf(next).getNextStartedActivity().getIntExtra(Events.CALENDAR_ID, 0));
	}

	@Test
	public void aBrokenInvitationIsRefused() throws Exception {
		deliver("Broken", "BEGIN:VCALENDAR\r\nnot a calendar\r\n");
		Activity screen = openInvitation("Broken", "Broken.ics");

		MessageSteps.waitFor("the screen closed", screen::isFinishing);
		assertEquals("This file is not a calendar event.", ShadowToast.getTextOfLatestToast());
		assertNull("nothing goes to the calendar", shadowOf(screen).getNextStartedActivity());
	}
}

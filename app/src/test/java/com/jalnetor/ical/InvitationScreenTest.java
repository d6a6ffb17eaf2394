package com.jalnetor.ical;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract.Events;

import com.elmelia.AppTestRunner;
import com.jalnetor.ical.activity.EventViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * J31 from the screen: a calendar attachment opened with VIEW goes to the event screen, which
 * imports it and hands the event, with its recurrence, to the device calendar's insert screen; a
 * file that is no calendar is refused with the screen's message.
 */
@RunWith(AppTestRunner.class)
public class InvitationScreenTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The device's calendar provider: one calendar of the invited account. */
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
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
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

	@Test
	public void invitationOpensAsAnEventWithItsRecurrence() throws Exception {
		Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
		File ics = tmp.newFile("invite.ics");
		Files.write(ics.toPath(), InvitationTest.INVITATION.getBytes("UTF-8"));

		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(ics), "text/calendar");
		ActivityController<EventViewActivity> controller = Robolectric.buildActivity(EventViewActivity.class, view).setup();
		Activity screen = controller.get();

		Intent insert = null;
		for (int i = 0; i < 500 && insert == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			insert = shadowOf(screen).getNextStartedActivity();
			Thread.sleep(10);
		}
		assertNotNull("the event goes to the calendar's insert screen", insert);
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("Weekly sync", insert.getStringExtra(Events.TITLE));
		assertEquals("FREQ=WEEKLY;BYDAY=MO", insert.getStringExtra(Events.RRULE));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aBrokenFileIsRefused() throws Exception {
		Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
		File ics = tmp.newFile("broken.ics");
		Files.write(ics.toPath(), "BEGIN:VCALENDAR\r\nnot a calendar\r\n".getBytes("UTF-8"));

		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(ics), "text/calendar");
		Activity screen = Robolectric.buildActivity(EventViewActivity.class, view).setup().get();
		for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(screen.isFinishing());
		assertEquals("This file is not a calendar event.", ShadowToast.getTextOfLatestToast());
		assertNull("nothing goes to the calendar", shadowOf(screen).getNextStartedActivity());
	}
}

package com.jalnetor.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elmelia.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(AppTestRunner.class)
public class StringAndDateUtilsTest {

	@Test
	public void stringComparisonsTakeNulls() {
		assertTrue(StringUtils.isEqual(null, null));
		assertFalse(StringUtils.areEqual("a", null));
		assertTrue(StringUtils.isEquivalent("Inbox", "INBOX"));
		assertTrue(StringUtils.compare(null, "a") < 0);
		assertEquals("", StringUtils.normalize(null));
		assertEquals("1,2", StringUtils.joinLongs(new long[] { 1, 2 }, ","));
		assertEquals("a/b", StringUtils.append(StringUtils.append("a", "/"), "b"));
	}

	@Test
	public void daysAndComparisons() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(2020, Calendar.MARCH, 1, 10, 0, 0);
		Date march1 = calendar.getTime();

		Date feb29 = DateUtils.certainDaysLater(march1, -1);
		assertEquals(29, feb29.getDate());
		assertTrue(DateUtils.equalWithoutTime(march1, DateUtils.certainHoursLater(march1, 5)));
		assertTrue(DateUtils.gt(march1, feb29));
		assertFalse(DateUtils.lt(null, march1));
		assertEquals(march1, DateUtils.max(null, march1));
		assertEquals(24 * 60, DateUtils.millisecondsToMinutes(DateUtils.delta(march1, feb29)));
	}

	@Test
	public void webDavDatesAreReadAsUtc() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		// The shared format took the zone that was the default when DateUtils was first loaded
		// (by any earlier test): it reads in the device's zone, which is now this one.
		DateUtils.DateTimeTZ.setTimeZone(TimeZone.getDefault());
		try {
			Date utc = DateUtils.DateTimeTZ.parse("2020-03-01T10:00:00.000Z");
			Date local = DateUtils.utcToLocalTime(utc);
			assertEquals(12, local.getHours());
			assertEquals(utc, DateUtils.localToUtcTime(local));
		} finally {
			TimeZone.setDefault(saved);
			DateUtils.DateTimeTZ.setTimeZone(saved);
		}
	}
}

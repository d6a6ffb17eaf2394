/*
 * Exercises StringUtils on null input and DateUtils across the 2020 leap day. The string helpers
 * accept null on either side, and the date helpers are checked for day arithmetic, comparison and
 * minute conversion.
 */
package com.jalnetor.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elmelia.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Calendar;
import java.util.Date;

@RunWith(AppTestRunner.class)
public class StringAndDateUtilsTest {

	@Test
	public void stringComparisonsTakeNulls() {
		assertTrue(StringUtils.isEqual(null, null));
		assertFalse(StringUtils.areEqual("a", null));
		assertTrue(StringUtils.isEquivalent("Inbox", "INBOX"));
		// null sorts before any string, and normalize turns null into the empty string.
		assertTrue(StringUtils.compare(null, "a") < 0);
		assertEquals("", StringUtils.normalize(null));
		assertEquals("1,2", StringUtils.joinLongs(new long[] { 1, 2 }, ","));
		assertEquals("a/b", StringUtils.append(StringUtils.append("a", "/"), "b"));
	}

	@Test
	public void daysAndComparisons() {
		Calendar calendar = Calendar.getInstance();
		// March 1 2020 at 10:00 local time. One day back lands on February 29, because 2020 is a
		// leap year.
		calendar.set(2020, Calendar.MARCH, 1, 10, 0, 0);
		Date march1 = calendar.getTime();

		Date feb29 = DateUtils.certainDaysLater(march1, -1);
		assertEquals(29, feb29.getDate());
		// Adding 5 hours moves 10:00 to 15:00 on the same day, so the two dates are equal once
		// time is ignored.
		assertTrue(DateUtils.equalWithoutTime(march1, DateUtils.certainHoursLater(march1, 5)));
		assertTrue(DateUtils.gt(march1, feb29));
		// A null date is not less than a real date, and max passes over the null.
		assertFalse(DateUtils.lt(null, march1));
		assertEquals(march1, DateUtils.max(null, march1));
		// The delta from Feb 29 10:00 to March 1 10:00 is one day, 86,400,000 ms, which converts
		// to 1440 minutes.
		assertEquals(24 * 60, DateUtils.millisecondsToMinutes(DateUtils.delta(march1, feb29)));
	}
}

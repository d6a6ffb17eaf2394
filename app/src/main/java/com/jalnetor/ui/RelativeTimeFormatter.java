/*
 * Formats how long ago one date was relative to another, preferring the platform's DateUtils text
 * with the first prefix and, when that throws UnknownFormatConversionException, falling back to a
 * hand-built span with the second prefix.
 */
package com.jalnetor.ui;

import android.text.format.DateUtils;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.Date;
import java.util.UnknownFormatConversionException;

public class RelativeTimeFormatter {

	private static String prepend(String prepend, String s) {
		// A null or empty prefix leaves the text unchanged; otherwise a single space joins them.
		if (!CommonHelpers.isNullOrEmptyString(prepend)) {
			s = new StringBuilder().append(prepend).append(" ").append(s).toString();
		}
		return s;
	}

	private static String describeElapsed(Date retrieved, Date now) {
		TimeSpan span = new TimeSpan(retrieved, now);

		// Only the largest non-zero unit is reported: 150 seconds gives "2 mins ago.", 90 minutes
		// gives "1 hour." and 50 hours gives "2 days.".
		if (span.days == 0) {
			if (span.hours == 0) {
				if (span.minutes == 0)
					return String.format("less than a minute ago.");
				if (span.minutes == 1)
					return String.format("1 min ago.");
				return String.format("%s mins ago.", span.minutes);
			}
			if (span.hours == 1)
				return String.format("%s hour.", span.hours);
			return String.format("%s hours.", span.hours);
		}
		if (span.days == 1)
			return String.format("%s day.", span.days);
		return String.format("%s days.", span.days);
	}

	public static String format(Date retrieved, Date now, String prepend1, String prepend2) {
		String s;
		try {
			s = getRelativeSpan(retrieved, now);
			s = prepend(prepend1, s);
		} catch (UnknownFormatConversionException e) {
			s = describeElapsed(retrieved, now);
			s = prepend(prepend2, s);
		}
		return s;
	}

	private static String getRelativeSpan(Date retrieved, Date now) {
		CharSequence elapsed = DateUtils.getRelativeTimeSpanString(retrieved.getTime(), now.getTime(), 0L, 0);
		return (String) elapsed;
	}

}

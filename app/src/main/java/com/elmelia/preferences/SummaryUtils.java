/*
 * Sets a Preference's summary to the formatted and trimmed value.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.jalnetor.commons.utils.ValueFormatter;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Strings;

public class SummaryUtils {

	static final String defaultSummary = Strings.notSet();

	public static void bindSummary(Preference pref, String value) {

		String s = ValueFormatter.format(value);
		s = StringUtils.trim(s);
		// If the formatted, trimmed text is null or empty, the summary falls back to
		// defaultSummary.
		pref.setSummary(firstNonEmpty(s, defaultSummary));

	}

	private static String firstNonEmpty(String a, String b) {

		if (!StringUtils.isNullOrEmpty(a))
			return a;

		return b;
	}

}

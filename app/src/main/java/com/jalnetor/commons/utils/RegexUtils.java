package com.jalnetor.commons.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	/**
	 * How many times the pattern is found in the text, one match after the other. Null text has
	 * none.
	 */
	public static int countMatches(CharSequence text, Pattern pattern) {
		if (text == null)
			return 0;
		int count = 0;
		Matcher m = pattern.matcher(text);
		while (m.find())
			count++;
		return count;
	}
}

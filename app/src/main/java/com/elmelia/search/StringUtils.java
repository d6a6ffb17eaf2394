/*
 * Converts a filter constraint to a String, keeping null as null instead of turning it into text.
 */
package com.elmelia.search;

public class StringUtils {
	public static String toStringOrNull(CharSequence constraint) {
		return constraint == null ? null : constraint.toString();
	}
}

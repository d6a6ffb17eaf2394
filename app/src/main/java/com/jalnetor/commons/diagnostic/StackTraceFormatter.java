/*
 * Each frame becomes a tab, "at ", its string form and a newline; an empty list yields an empty
 * string.
 */
package com.jalnetor.commons.diagnostic;

import java.util.List;

public class StackTraceFormatter {

	/**
	 * One frame a line.
	 */
	public static String format(List<StackTraceElement> stack) {
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement element : stack) {
			sb.append("\tat ").append(element).append('\n');
		}
		return sb.toString();
	}
}

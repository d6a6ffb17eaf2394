/*
 * Defines three priority levels, HIGH=1, NORMAL=2 and LOW=3, and converts a level to its
 * "Importance" label or its "X-Priority" number. Any other int makes either conversion throw a
 * RuntimeException.
 */
package com.elmelia.priority;

public class PriorityLabels {
	public static final int HIGH = 1;
	public static final int NORMAL = 2;
	public static final int LOW = 3;

	public static String toLabel(int imap) {
		String label;

		if (HIGH == imap) {
			label = "high";
		} else if (NORMAL == imap) {
			label = "normal";
		} else if (LOW == imap) {
			label = "low";
		} else {
			throw new RuntimeException("Unexpected: " + imap);
		}

		return label;
	}

	public static String toXPriority(int imap) {
		String xPriority;

		// The levels map to the ends and middle of the 1..5 scale: "1", "3" and "5".
		if (HIGH == imap) {
			xPriority = Integer.toString(1);
		} else if (NORMAL == imap) {
			xPriority = Integer.toString(3);
		} else if (LOW == imap) {
			xPriority = Integer.toString(5);
		} else {
			throw new RuntimeException("Unexpected: " + imap);
		}

		return xPriority;
	}
}

/*
 * Defines the three priority levels and converts each to its Importance header name and its
 * X-Priority number. Any other value throws.
 */
package com.elmelia.priority;

public class Priority {
	public static final int HIGH = 1;
	public static final int NORMAL = 2;
	public static final int LOW = 3;

	public static String toName(int priority) {
		if (HIGH == priority) {
			return "high";
		} else if (NORMAL == priority) {
			return "normal";
		} else if (LOW == priority) {
			return "low";
		} else {
			throw new RuntimeException("Unexpected: " + priority);
		}
	}

	/**
	 * The levels map onto the X-Priority 1..5 scale as 1, 3 and 5, leaving 2 and 4 unused.
	 */
	public static String toXPriority(int priority) {
		if (HIGH == priority) {
			return Integer.toString(1);
		} else if (NORMAL == priority) {
			return Integer.toString(3);
		} else if (LOW == priority) {
			return Integer.toString(5);
		} else {
			throw new RuntimeException("Unexpected: " + priority);
		}
	}
}

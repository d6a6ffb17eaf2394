/*
 * Holds the four connection settings a rule yields, with constructor defaults, and compares two
 * policies field by field.
 */
package com.elmelia.rules;

public class Policy {

	public int mode;
	public int interval;
	public int retries;
	public int timeoutSeconds;

	public Policy() {
		mode = 1;
		interval = 1;
		retries = 2;
		timeoutSeconds = 15;
	}

	/**
	 * Two nulls are equal and a null never equals a policy, so a first evaluation against an empty
	 * cache counts as a change.
	 */
	public static boolean isEqual(Policy p1, Policy p2) {
		if (p1 == null && p2 == null) {
			return true;
		}

		if (p1 == null || p2 == null) {
			return false;
		}

		if (p1.mode != p2.mode) {
			return false;
		}

		if (p1.interval != p2.interval) {
			return false;
		}

		if (p1.timeoutSeconds != p2.timeoutSeconds) {
			return false;
		}

		if (p1.retries != p2.retries) {
			return false;
		}

		return true;
	}

}

/*
 * Holds a rule's connection settings as four integers and compares two of these sets field by
 * field. A new key starts at the defaults below.
 */
package com.elmelia.rules;

public class RuleKey {

	public static boolean equalKeys(RuleKey a, RuleKey b) {
		boolean r = true;
		// Two nulls count as equal and a single null counts as different. Otherwise all four
		// fields must match, and the first difference decides.
		if (a == null && b == null) {
			r = true;
		} else if (a == null || b == null) {
			r = false;
		} else {
			if (a.wifiMode != b.wifiMode) {
				r = false;
			} else if (a.mobileMode != b.mobileMode) {
				r = false;
			} else if (a.checkMailInterval != b.checkMailInterval) {
				r = false;
			} else if (a.sleepMode != b.sleepMode) {
				r = false;
			} else {
				r = true;
			}
		}
		return r;
	}

	public int wifiMode = 1;

	public int mobileMode = 1;

	public int sleepMode = 2;

	public int checkMailInterval = 15;
}

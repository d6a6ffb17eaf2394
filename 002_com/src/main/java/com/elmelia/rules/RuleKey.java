package com.elmelia.rules;

public class RuleKey {

	/**
	 * Two nulls count as equal and a single null as different. Otherwise all four fields must
	 * match.
	 */
	public static boolean equalKeys(RuleKey a, RuleKey b) {
		boolean r = true;
		if (a == null && b == null) {
			r = true;
		} else if (a == null || b == null) {
			r = false;
		} else {
			if (a.first != b.first) {
				r = false;
			} else if (a.second != b.second) {
				r = false;
			} else if (a.fourth != b.fourth) {
				r = false;
			} else if (a.third != b.third) {
				r = false;
			} else {
				r = true;
			}
		}
		return r;
	}

	/**
	 * New keys share these defaults, so they compare equal until a field changes.
	 */
	public int first = 1;

	public int second = 1;

	public int third = 2;

	public int fourth = 15;
}

/*
 * Raw Comparator that casts both arguments to RuleDays and orders them by sortKey through
 * CompareUtils.compareStrings. Arguments of any other type make the cast throw ClassCastException.
 */
package com.elmelia.models;

import com.jalnetor.commons.utils.CompareUtils;

import java.util.Comparator;

class SortKeyComparator implements Comparator {
	final SortKeys	owner;

	SortKeyComparator(SortKeys sortKeys) {
		this.owner = sortKeys;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareKeys((RuleDays) obj1, (RuleDays) obj2);
	}

	public int compareKeys(RuleDays h1, RuleDays h2) {
		return CompareUtils.compareStrings(h1.sortKey, h2.sortKey);
	}
}

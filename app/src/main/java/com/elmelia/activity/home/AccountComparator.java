/*
 * Orders AccountItem objects by their display names, ignoring case.
 */
package com.elmelia.activity.home;

import com.jalnetor.commons.utils.CompareUtils;

import java.util.Comparator;

class AccountComparator implements Comparator {
	final HomeController activity;

	AccountComparator(HomeController activity) {
		this.activity = activity;
	}

	/**
	 * This is a raw Comparator, so both arguments are cast to AccountItem; any other type throws
	 * ClassCastException.
	 */
	@Override
	public int compare(Object objectA, Object objectB) {
		return compareByName((AccountItem)objectA, (AccountItem)objectB);
	}

	public int compareByName(AccountItem a, AccountItem b) {
		return CompareUtils.compareStringsIgnoreCase(a.getDisplayName(), b.getDisplayName());
	}
}

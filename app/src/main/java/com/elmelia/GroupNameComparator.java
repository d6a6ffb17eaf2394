/*
 * Orders address book groups by name ignoring case, after casting both untyped arguments to Group.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CompareUtils;
import com.elmelia.activity.addressbook.Group;

import java.util.Comparator;

class GroupNameComparator implements Comparator {
	@Override
	public int compare(Object _a, Object _b) {
		Group a = (Group) _a;
		Group b = (Group) _b;
		return compareGroups(a, b);
	}

	public int compareGroups(Group a, Group b) {
		return CompareUtils.compareStringsIgnoreCase(a.name, b.name);
	}
}

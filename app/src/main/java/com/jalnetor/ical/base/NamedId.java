/*
 * Pairs a name with an integer id. Ordering compares ids alone, so 3 against 7 gives -1, while
 * isSameAs also needs equal names; compareTo accepts only NamedId arguments.
 */
package com.jalnetor.ical.base;

public class NamedId implements Comparable {
	public String name;
	public int id;

	public int compareById(NamedId anotherId) {
		if (id == anotherId.id)
			return 0;
		return id > anotherId.id ? 1 : -1;
	}

	public boolean isSameAs(NamedId anotherId) {
		return id == anotherId.id && name.equals(anotherId.name);
	}

	@Override
	public int compareTo(Object another) {
		NamedId anotherId = (NamedId) another;
		return compareById(anotherId);
	}

	@Override
	public String toString() {
		return String.format("%s (%d)", name, id);
	}
}

/*
 * Mutable pair of strings with value equality, so it can serve as a map key as long as its fields
 * are not changed.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CollectionUtils;

public class StringPair {
	public String first;
	public String second;

	public StringPair() {
	}

	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public StringPair copy() {
		return new StringPair(first, second);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof StringPair)) {
			return false;
		}
		StringPair v = (StringPair) obj;
		return CollectionUtils.areEqual(first, v.first)
				&& CollectionUtils.areEqual(second, v.second);
	}

	/**
	 * Matches equals by hashing both fields, with null counted as 0. For example, first null and
	 * second "a" give 31 * 0 + 97 = 97.
	 */
	@Override
	public int hashCode() {
		int result = first == null ? 0 : first.hashCode();
		return 31 * result + (second == null ? 0 : second.hashCode());
	}
}

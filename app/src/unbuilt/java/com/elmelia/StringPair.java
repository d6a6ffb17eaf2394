/*
 * Mutable pair of nullable strings, with equals and hashCode comparing both fields by value.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CommonHelpers;

public class StringPair {
	public String first;
	public String second;

	public StringPair() {
	}

	public StringPair(String first, String second) {
		super();
		this.first = first;
		this.second = second;
	}

	/**
	 * The copy shares the same String instances. Later assigning a field on either pair does not
	 * change the other.
	 */
	public StringPair copy() {
		StringPair copy = new StringPair(first, second);
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof StringPair)) {
			return false;
		}

		StringPair sp = (StringPair) o;
		return CommonHelpers.equalsNullable(first, sp.first) && CommonHelpers.equalsNullable(second, sp.second);
	}

	@Override
	public int hashCode() {
		// A null field counts as 0. For example, (null, null) hashes to 0, and pairs that are
		// equal give equal hashes.
		int result = first == null ? 0 : first.hashCode();
		return 31 * result + (second == null ? 0 : second.hashCode());
	}
}

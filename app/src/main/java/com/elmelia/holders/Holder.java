/*
 * Mutable box for a single value. toString returns null rather than "null" when the box is empty.
 */
package com.elmelia.holders;

public class Holder<T> {
	public T value;

	public Holder(T _value) {
		value = _value;
	}

	public Holder() {
	}

	@Override
	public String toString() {
		if (value == null) {
			return null;
		} else {
			return value.toString();
		}
	}
}

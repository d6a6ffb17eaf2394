/*
 * Mutable box for one public value of any type; toString delegates to that value and returns null
 * when the box is empty.
 */
package com.elmelia.ad;

public class ValueHolder<T> {
	public ValueHolder(T value) {
		super();
		this.value = value;
	}

	public T value;

	public ValueHolder() {
		super();
	}

	@Override
	public String toString() {
		return value == null ? null : value.toString();
	}
}

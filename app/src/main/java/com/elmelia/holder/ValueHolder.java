/*
 * Mutable box around one value; toString yields null when the value is null.
 */
package com.elmelia.holder;

public class ValueHolder<T> {
	public T value;
	
	public ValueHolder() {
		
	}
	
	public ValueHolder(T value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value == null? null : value.toString();
	}
}

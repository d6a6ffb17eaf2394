package com.jalnetor;

/**
 * A value kept somewhere else, read and written through this handle (an option button writes
 * it, and shows itself checked while it holds the button's value).
 */
public interface Latch<T> {
	void set(T value);

	T get();
}

package com.jalnetor.commons.callbacks;

/**
 * Is called with one value, such as the item the user picked.
 */
public interface Callback<T> {
	void call(T value);
}

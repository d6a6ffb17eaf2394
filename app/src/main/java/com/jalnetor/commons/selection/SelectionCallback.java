package com.jalnetor.commons.selection;

/**
 * Handles one batch of the values that SelectionRunner splits a list into.
 */
public interface SelectionCallback<T> {
	void process(T batch);
}

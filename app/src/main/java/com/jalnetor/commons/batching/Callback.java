package com.jalnetor.commons.batching;

/**
 * Is called with one value, such as one batch of a list that is worked through in batches.
 */
public interface Callback<T> {
	void invoke(T value);
}

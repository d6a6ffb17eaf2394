package com.jalnetor.commons.functions;

/**
 * Takes one value, such as one batch of a list that is worked through in batches.
 */
public interface Callback<T> {
	void accept(T value);
}

package com.jalnetor.commons.batch;

/**
 * Receives one result, such as one batch of a list that is worked through in batches.
 */
public interface Callback<T> {
	void onResult(T result);
}

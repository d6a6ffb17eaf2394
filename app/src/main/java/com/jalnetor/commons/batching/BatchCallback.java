package com.jalnetor.commons.batching;

/**
 * Is called with one batch of a list that is worked through in batches. Throwing stops the
 * iteration.
 */
public interface BatchCallback<T> {
	void onBatch(T batch);
}

package com.jalnetor.commons.batching;

import java.util.List;

/**
 * Works through a list in consecutive batches of at most batchSize items, in order.
 */
public class Batches {

	public static <T> void forEachBatch(List<T> items, int batchSize, BatchCallback<List<T>> callback) {
		for (int start = 0; start < items.size(); start += batchSize) {
			callback.onBatch(items.subList(start, Math.min(start + batchSize, items.size())));
		}
	}
}

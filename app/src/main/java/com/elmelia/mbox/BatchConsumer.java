/*
 * Callback that takes a list of items per call and may throw.
 */
package com.elmelia.mbox;

import java.util.List;

interface BatchConsumer<T> {
	void consume(List<T> batch) throws Exception;
}

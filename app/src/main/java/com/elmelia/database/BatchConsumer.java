/*
 * A callback that takes a whole list at once and may throw any exception.
 */
package com.elmelia.database;

import java.util.List;

public interface BatchConsumer<T> {
	void acceptBatch(List<T> batch) throws Exception;
}

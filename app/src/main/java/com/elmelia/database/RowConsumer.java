/*
 * A callback given one value per call, as forEachRow does for each row.
 */
package com.elmelia.database;

public interface RowConsumer<T> {
	void accept(T value);
}

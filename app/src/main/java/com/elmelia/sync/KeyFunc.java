/*
 * Maps an item to the string key that ItemMatcher indexes and compares by.
 */
package com.elmelia.sync;

public interface KeyFunc<T> {

	String keyOf(T item);

}

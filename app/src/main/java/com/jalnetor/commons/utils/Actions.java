/*
 * Holds a callback type that takes one item and returns nothing.
 */
package com.jalnetor.commons.utils;

public class Actions {

	public interface Consumer<T> {
		void accept(T item);
	}
}

/*
 * Single-method interface that takes no arguments and returns a value of type T.
 */
package com.elmelia.functions;

public interface Supplier<T> {
	T get();
}

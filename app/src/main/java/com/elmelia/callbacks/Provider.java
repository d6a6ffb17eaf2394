/*
 * Single-method supplier that returns a value of type T from each get call.
 */
package com.elmelia.callbacks;

public interface Provider<T> {
	T get();
}

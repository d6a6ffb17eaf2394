/*
 * Single-method callback interface that takes one value of type T and returns nothing.
 */
package com.elmelia.functions;

public interface Consumer<T> {
	void accept(T t);
}

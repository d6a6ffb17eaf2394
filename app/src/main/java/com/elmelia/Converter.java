/*
 * Declares a generic one-method mapping from an input item to a derived value.
 */
package com.elmelia;

public interface Converter<T, T1> {
	T1 convert(T item);
}

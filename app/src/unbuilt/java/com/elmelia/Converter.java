/*
 * Declares a one-way conversion from a source of type T to T1.
 */
package com.elmelia;

public interface Converter<T, T1> {
	T1 convert(T source);
}

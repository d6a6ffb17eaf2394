/*
 * Two-argument test deciding whether two values of one type count as equal.
 */
package com.jalnetor.commons.utils;

public interface PairPredicate<T> {
	boolean isEqual(T a, T b);
}

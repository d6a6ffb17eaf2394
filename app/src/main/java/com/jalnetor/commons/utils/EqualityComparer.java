package com.jalnetor.commons.utils;

/**
 * Says whether two items count as equal, for list comparisons that need a rule other than equals.
 */
public interface EqualityComparer<T> {
	boolean areEqual(T a, T b);
}

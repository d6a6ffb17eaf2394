/*
 * Declares a two-argument check that returns true or false for a pair of values.
 */
package com.elmelia;

public interface BiPredicate<A, B> {
	boolean test(A first, B second);
}

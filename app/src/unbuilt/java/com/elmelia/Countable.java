/*
 * Declares a single method that reports a count.
 */
package com.elmelia;

public interface Countable {
	int getCount();
}

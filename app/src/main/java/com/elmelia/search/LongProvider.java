/*
 * Supplies a single long value on each call to get.
 */
package com.elmelia.search;

public interface LongProvider {
	long get();
}

/*
 * Anything that can report a number of items through count().
 */
package com.elmelia;

public interface Countable {
	int count();
}

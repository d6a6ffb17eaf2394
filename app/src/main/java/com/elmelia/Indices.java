/*
 * Two named integer constants with the values one and two.
 */
package com.elmelia;

public interface Indices {
	int FIRST = 1;
	int SECOND = 2;
}

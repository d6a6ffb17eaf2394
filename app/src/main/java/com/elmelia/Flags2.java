/*
 * Holds a single int constant, VALUE, set to 2.
 */
package com.elmelia;

public class Flags2 {
	public static final int VALUE = 2;
}

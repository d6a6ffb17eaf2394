/*
 * Two integer mode constants, valued 1 and 2.
 */
package com.elmelia;

public class Modes {
	public static final int MODE_1 = 1;
	
	public static final int MODE_2 = 2;
}

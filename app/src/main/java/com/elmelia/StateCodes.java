/*
 * Three integer state constants, valued one to three.
 */
package com.elmelia;

public class StateCodes {
	public static final int STATE_ONE = 1;
	public static final int STATE_TWO = 2;
	public static final int STATE_THREE = 3;
}

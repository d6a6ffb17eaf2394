/*
 * Three named integer constants whose values are one, two and three.
 */
package com.elmelia;

public class Codes {
	public final static int CODE_ONE = 1;
	public final static int CODE_TWO = 2;
	public final static int CODE_THREE = 3;
}

/*
 * Four half-minute values of 30000 milliseconds each, computed once at class load from
 * MILLIS_PER_SECOND.
 */
package com.elmelia;

public class Timeouts {
	public static int MILLIS_PER_SECOND = 1000;
	public static int HALF_MINUTE_B = 30 * MILLIS_PER_SECOND;
	public static int HALF_MINUTE_C = 30 * MILLIS_PER_SECOND;
	public static int HALF_MINUTE_D = 30 * MILLIS_PER_SECOND;
	public static int HALF_MINUTE_E = 30 * MILLIS_PER_SECOND;
}

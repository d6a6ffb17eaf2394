/*
 * Millisecond timeout values; each of the three timeouts is 30 * 1000 = 30000 ms.
 */
package com.elmelia;

public class Timeouts {

	public static int second = 1000;
	public static int thirtySeconds = second * 30;

	public static int cacheTimeout = 30 * second;
	public static int pollTimeout = 30 * second;
	public static int idleTimeout = 30 * second;

}

package com.jalnetor.commons;

/**
 * Wall-clock times in milliseconds.
 */
public class Timestamps {
	private static long last;

	public static long now() {
		return System.currentTimeMillis();
	}

	/**
	 * The current time, but always above the value given before, so items stamped in one
	 * millisecond still keep the order they were stamped in.
	 */
	public static synchronized long next() {
		long t = now();
		if (t <= last) {
			t = last + 1;
		}
		last = t;
		return t;
	}
}

/*
 * Hands out consecutive ints: Counter(5) yields 5, then 6, then 7.
 */
package com.jalnetor.reflect;

public class Counter {
	private int count;

	public Counter( int startAt ) {
		count = startAt;
	}

	public int next() {
		int r = count;
		count++;
		return r;
	}
}

package com.jalnetor.commons.timing;

/**
 * Measures the time from its creation until stop, or until now while it runs.
 */
public class Stopwatch {
	private final long start = System.currentTimeMillis();
	private long end = -1;

	public void stop() {
		end = System.currentTimeMillis();
	}

	public long elapsedMillis() {
		return (end < 0 ? System.currentTimeMillis() : end) - start;
	}
}

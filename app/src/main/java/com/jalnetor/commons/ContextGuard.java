package com.jalnetor.commons;

/**
 * Bounds a walk: check() throws once it has been called more times than the limit.
 */
public class ContextGuard {

	private final int limit;

	private int count;

	public ContextGuard(int limit) {
		this.limit = limit;
	}

	public void check() {
		count++;
		if (count > limit) {
			throw new IllegalStateException("More than " + limit + " steps.");
		}
	}
}

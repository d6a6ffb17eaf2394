package com.jalnetor.commons;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide ids for objects that live only in memory: each call gives the next number,
 * starting at 1, never the same one twice.
 */
public class Ids {
	private static final AtomicInteger counter = new AtomicInteger();

	public static int next() {
		return counter.incrementAndGet();
	}

	public static int newId() {
		return next();
	}

	public static int nextId() {
		return next();
	}
}

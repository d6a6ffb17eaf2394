/*
 * Hands out increasing ids starting at 1, one per call, under the class lock.
 */
package com.elmelia;

public class IdGenerator {
	private static int counter = 1;

	public synchronized static long nextId() {
		return counter++;
	}
}

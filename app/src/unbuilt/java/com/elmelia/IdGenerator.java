/*
 * Hands out increasing ids starting at 1, one per call, under the class lock.
 */
package com.elmelia;

public class IdGenerator {

	synchronized public static long nextId() {
		return lastId++;
	}

	private static int lastId = 1;
}

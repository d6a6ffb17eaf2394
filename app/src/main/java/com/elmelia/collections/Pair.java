/*
 * Mutable holder of two values whose public fields can be written directly.
 */
package com.elmelia.collections;

public class Pair<T1, T2> {

	public T1 first;
	public T2 second;

	public Pair(T1 first, T2 second) {
		this.first = first;
		this.second = second;
	}

}

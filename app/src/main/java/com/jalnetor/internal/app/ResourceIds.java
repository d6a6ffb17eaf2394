/*
 * Mutable static slots for resource ids that other code sets and reads; each int stays 0 until
 * assigned.
 */
package com.jalnetor.internal.app;

public class ResourceIds {

	public static Pair pair = new Pair();
	public static Empty empty = new Empty();
	public static LayoutIds layoutIds = new LayoutIds();

	public static class LayoutIds {
		public int layout;
	}

	public static class Pair {
		public int second;
		public int first;
	}

	public static class Empty {
	}
}

/*
 * Holds one mutable static int, 0 until some code assigns it; it is not final, so it is never
 * inlined.
 */
package com.jalnetor;

public class ResourceCounter {
	public static int counter;
}

/*
 * Mutable holder for two ints, accessed directly through public fields.
 */
package com.elmelia;

public class IntPairBox {
	public int first;
	public int second;
}

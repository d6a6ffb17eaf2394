/*
 * Process-wide static holders; every user shares and mutates the same two objects.
 */
package com.elmelia;

public class SharedHolders {
	public static IntBox intBox = new IntBox();
	public static IntPairBox intPairBox = new IntPairBox();

}

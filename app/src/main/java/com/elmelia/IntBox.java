/*
 * Mutable holder for one int, shared or returned by reference.
 */
package com.elmelia;

public class IntBox {
	public int value;

}

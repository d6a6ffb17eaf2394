/*
 * Mutable holder for one integer that ValueCache computes and keeps per key.
 */
package com.elmelia.offline;

public class CachedValue {

	public int value;

	public CachedValue() {
	}

}

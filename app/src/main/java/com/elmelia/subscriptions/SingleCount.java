/*
 * Mutable holder for one int, which SkuListAdapter passes to inflate for each row.
 */
package com.elmelia.subscriptions;

public class SingleCount {
	public int value;
}

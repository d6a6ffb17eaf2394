/*
 * Shared static ints that SkuListAdapter reads when it inflates and fills each row.
 */
package com.elmelia.subscriptions;

public class Statistics {
	public static TripleCount triple = new TripleCount();
	public static SingleCount single = new SingleCount();
}

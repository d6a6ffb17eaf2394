/*
 * Three mutable ints; SkuListAdapter looks up the title, description and price views by them, in
 * that order.
 */
package com.elmelia.subscriptions;

public class TripleCount {
	public int first;
	public int second;
	public int third;
}

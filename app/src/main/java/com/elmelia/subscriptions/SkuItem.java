/*
 * One picker row: the sku is what a selection reports, and the three strings are what
 * SkuListAdapter displays.
 */
package com.elmelia.subscriptions;

public class SkuItem {
	public String sku;
	public boolean selected;
	public String title;
	public String description;
	public String price;
}

/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: the inventory of a purchases query. The
 * stand-in answers unpaid: it holds no purchases and no product details.
 */
package com.example.android.trivialdrivesample.util;

public class g {

	public l a(String sku) {
		return null;
	}
}

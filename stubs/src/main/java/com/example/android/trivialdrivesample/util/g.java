/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: the inventory of a purchases query: the
 * purchases the billing service listed (none while it answers unpaid), and no product details.
 */
package com.example.android.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.List;

public class g {
	final List<j> purchases = new ArrayList<j>();

	public l a(String sku) {
		return null;
	}
}

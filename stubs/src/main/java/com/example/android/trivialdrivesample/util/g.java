/*
 * Stand-in for the TrivialDrive sample's Inventory (Apache License 2.0, served by no registry),
 * under the shortened name the app calls: the products and purchases one query returned.
 * a(sku) gives a product's details, or null.
 */
package com.example.android.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class g {
	final Map<String, l> skuMap = new HashMap<String, l>();
	final Map<String, j> purchaseMap = new HashMap<String, j>();

	public l a(String sku) {
		return skuMap.get(sku);
	}

	List<j> allPurchases() {
		return new ArrayList<j>(purchaseMap.values());
	}
}

/*
 * Stand-in for the TrivialDrive sample's Inventory (Apache License 2.0, served by no registry),
 * under the name the app calls: the products and purchases one query returned.
 * getSkuDetails(sku) gives a product's details, or null.
 */
package com.jalnetor.plugins.purchase.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
	final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return skuMap.get(sku);
	}

	List<Purchase> allPurchases() {
		return new ArrayList<Purchase>(purchaseMap.values());
	}
}

/*
 * Stand-in for the TrivialDrive sample's SkuDetails (Apache License 2.0, served by no registry),
 * under the shortened names the app calls: a product as the billing service lists it.
 * a() SKU, b() item type, c() description, d() title, e() price.
 */
package com.jalnetor.plugins.purchase.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	private final String itemType;
	private final String sku;
	private final String price;
	private final String title;
	private final String description;
	private final String json;

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		this.itemType = itemType;
		json = jsonSkuDetails;
		JSONObject o = new JSONObject(jsonSkuDetails);
		sku = o.optString("productId");
		price = o.optString("price");
		title = o.optString("title");
		description = o.optString("description");
	}

	public String a() {
		return sku;
	}

	public String b() {
		return itemType;
	}

	public String c() {
		return description;
	}

	public String d() {
		return title;
	}

	public String e() {
		return price;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + json;
	}
}

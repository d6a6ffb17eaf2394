/*
 * Stand-in for the TrivialDrive sample's SkuDetails (Apache License 2.0, served by no registry),
 * under the shortened names the app calls: a product as the billing service lists it.
 * a() SKU, c() price, d() title, e() description.
 */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class l {
	private final String sku;
	private final String price;
	private final String title;
	private final String description;
	private final String json;

	public l(String jsonSkuDetails) throws JSONException {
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

	public String c() {
		return price;
	}

	public String d() {
		return title;
	}

	public String e() {
		return description;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + json;
	}
}

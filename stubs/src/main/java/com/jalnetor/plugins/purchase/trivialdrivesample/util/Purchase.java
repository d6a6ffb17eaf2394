/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: a purchase as the app stores it, with the
 * item type, data and signature the app gives it (a(), i(), j()); its SKU (d()) and state (f(), 0 when purchased)
 * are read from the data's productId and purchaseState, as the billing service writes them.
 */
package com.jalnetor.plugins.purchase.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String itemType;
	private final String data;
	private final String signature;
	private final String sku;
	private final int state;

	public Purchase(String itemType, String data, String signature) throws JSONException {
		this.itemType = itemType;
		this.data = data;
		this.signature = signature;
		JSONObject json = new JSONObject(data == null ? "{}" : data);
		this.sku = json.optString("productId", null);
		this.state = json.optInt("purchaseState", -1);
	}

	public String a() {
		return itemType;
	}

	public String d() {
		return sku;
	}

	public int f() {
		return state;
	}

	public String i() {
		return data;
	}

	public String j() {
		return signature;
	}
}

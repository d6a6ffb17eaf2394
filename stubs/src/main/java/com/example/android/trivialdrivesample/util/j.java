/*
 * Stand-in for the TrivialDrive sample's Purchase (Apache License 2.0, served by no registry),
 * under the shortened names the app calls: a purchase as the billing service reports it.
 * a() item type, d() SKU, f() purchase state (0 = purchased), i() the signed JSON, j() its
 * signature.
 */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class j {
	private final String itemType;
	private final String originalJson;
	private final String signature;
	private final String sku;
	private final int purchaseState;

	public j(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		this.sku = o.optString("productId");
		this.purchaseState = o.optInt("purchaseState");
	}

	public String a() {
		return itemType;
	}

	public String d() {
		return sku;
	}

	public int f() {
		return purchaseState;
	}

	public String i() {
		return originalJson;
	}

	public String j() {
		return signature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + itemType + "):" + originalJson;
	}
}

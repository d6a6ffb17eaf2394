/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: a purchase as the app stores it. It only
 * carries the item type, data and signature the app gives it (a(), i(), j()); it names no SKU
 * (d() is null) and is never in the purchased state (f() is not 0), so it unlocks nothing.
 */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;

public class j {
	private final String itemType;
	private final String data;
	private final String signature;

	public j(String itemType, String data, String signature) throws JSONException {
		this.itemType = itemType;
		this.data = data;
		this.signature = signature;
	}

	public String a() {
		return itemType;
	}

	public String d() {
		return null;
	}

	public int f() {
		return -1;
	}

	public String i() {
		return data;
	}

	public String j() {
		return signature;
	}
}

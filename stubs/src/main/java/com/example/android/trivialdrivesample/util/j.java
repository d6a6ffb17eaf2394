/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: a purchase as the app stores it. It only
 * carries the item type, data and signature the app gives it (a(), i(), j()); it names no SKU
 * (d() is null) and is never in the purchased state (f() is not 0), so it unlocks nothing.
 * The same stand-in as the purchase plug-in's Purchase, under this package's name.
 */
package com.example.android.trivialdrivesample.util;

import com.jalnetor.plugins.purchase.trivialdrivesample.util.Purchase;

import org.json.JSONException;

public class j extends Purchase {
	public j(String itemType, String data, String signature) throws JSONException {
		super(itemType, data, signature);
	}
}

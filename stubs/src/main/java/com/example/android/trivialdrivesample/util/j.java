/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: a purchase as the app stores it, its SKU
 * and state read from the data the billing service wrote. The same stand-in as the purchase plug-in's Purchase, under this package's name.
 */
package com.example.android.trivialdrivesample.util;

import com.jalnetor.plugins.purchase.trivialdrivesample.util.Purchase;

import org.json.JSONException;

public class j extends Purchase {
	public j(String itemType, String data, String signature) throws JSONException {
		super(itemType, data, signature);
	}
}

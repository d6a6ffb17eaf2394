/*
 * Stand-in for the purchase half of the TrivialDrive sample's IabHelper (Apache License 2.0,
 * served by no registry), under the shortened names the app calls:
 *   a(activity, sku, itemType, requestCode, listener, payload)  launches a purchase;
 *   a(requestCode, resultCode, data)                             reads the purchase screen's
 *                                                                result.
 * This helper holds no billing service of its own, so a purchase it launches finishes at once
 * as "billing unavailable": the stand-in answers unpaid.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;

public class d {
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	static final int IABHELPER_USER_CANCELLED = -1005;
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private int requestCode = -1;
	private String purchasingItemType;
	private h purchaseListener;

	public void a(Activity activity, String sku, String itemType, int requestCode, h listener, String extraData) {
		this.requestCode = requestCode;
		this.purchasingItemType = itemType;
		this.purchaseListener = listener;
		if (listener != null)
			listener.a(new f(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."), null);
	}

	public boolean a(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode)
			return false;
		if (data == null) {
			finish(new f(b_2.IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		int responseCode = b_2.responseCode(data.getExtras());
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		if (resultCode == Activity.RESULT_OK && responseCode == b_2.BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || dataSignature == null) {
				finish(new f(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
				return true;
			}
			try {
				j purchase = new j(purchasingItemType, purchaseData, dataSignature);
				finish(new f(b_2.BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (JSONException e) {
				finish(new f(b_2.IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			finish(new f(responseCode, "Problem purchashing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			finish(new f(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			finish(new f(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	private void finish(f result, j purchase) {
		if (purchaseListener != null)
			purchaseListener.a(result, purchase);
	}
}

// Stand-in for Google Play's in-app billing service, the binder the app's billing manager binds to
// (action com.android.vending.billing.InAppBillingService.BIND). It answers unpaid: nothing is
// owned, no product is offered, and a purchase is refused as billing unavailable (response 3).
// Only a test's own call to setPaid makes it own subscriptions (as bought earlier); the purchases it
// then lists carry signatures that only issued() accepts.
package com.elmelia.standins;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
	private static final int OK = 0;
	private static final int BILLING_UNAVAILABLE = 3;
	private static final List<String> owned = new CopyOnWriteArrayList<String>();
	private static final Map<String, String> signatures = new ConcurrentHashMap<String, String>();

	/** For tests only: the subscriptions owned from now on (none makes it unpaid again). */
	public static void setPaid(String... skus) {
		owned.clear();
		owned.addAll(Arrays.asList(skus));
	}

	/** The signature check of the billing helper's stand-ins: only a purchase this stand-in listed passes. */
	public static boolean issued(String data, String signature) {
		return signature != null && data != null && signature.equals(signatures.get(data));
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return OK;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle answer = response(OK);
		answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		return response(BILLING_UNAVAILABLE);
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signed = new ArrayList<String>();
		for (String sku : "subs".equals(type) ? owned : new ArrayList<String>()) {
			try {
				String purchase = new JSONObject().put("packageName", packageName).put("productId", sku)
						.put("purchaseState", 0).put("purchaseToken", "standin." + sku).toString();
				String signature = signatures.containsKey(purchase) ? signatures.get(purchase) : UUID.randomUUID().toString();
				signatures.put(purchase, signature);
				items.add(sku);
				data.add(purchase);
				signed.add(signature);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		Bundle answer = response(OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signed);
		return answer;
	}

	private static Bundle response(int code) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", code);
		return answer;
	}
}

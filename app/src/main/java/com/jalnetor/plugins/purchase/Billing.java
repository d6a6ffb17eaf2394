/*
 * Static facade that turns the queued, callback-based calls of the located BillingServiceClient
 * into blocking calls. Each method creates a SyncResult, hands it to the client as the callback,
 * then waits on it and casts whatever value arrives. It also holds the shared event bus that both
 * purchase caches publish on and subscribe to, and an application context set from outside.
 */
package com.jalnetor.plugins.purchase;

import android.content.Context;
import android.os.Bundle;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.plugins.purchase.trivialdrivesample.util.Inventory;
import com.elmelia.async.Async;
import com.elmelia.async.SyncResult;
import com.jalnetor.commons.events.EventBus;

import java.util.List;

public class Billing {
	public static EventBus eventBus = new EventBus();
	public static Context appContext;

	public static void setContext(Context context) {
		appContext = context;
	}

	public static boolean isSubscriptionSupported() throws Exception {
		BillingServiceClient billingClient = ServiceLocator.get(BillingServiceClient.class);
		SyncResult result = Async.newResult();
		billingClient.checkSubscriptionSupported(result);
		// The cast assumes the task produced a Boolean; any other value fails here with a
		// ClassCastException.
		return (Boolean) Async.awaitResult(result);
	}

	public static Bundle getBuyIntent(String sku, String skuType, String developerPayload) throws Exception {
		BillingServiceClient billingClient = ServiceLocator.get(BillingServiceClient.class);
		SyncResult result = Async.newResult();
		// The version argument is fixed at 3; the caller supplies only the SKU, its type and the
		// payload.
		billingClient.requestBuyIntent(result, 3, com.jalnetor.plugins.purchase.trivialdrivesample.util.b_2.a(), sku,
				skuType, developerPayload);
		return (Bundle) Async.awaitResult(result);
	}

	public static Inventory queryInventory(List<String> skus) throws Exception {
		// Always passes true for querySkuDetails.
		return queryInventoryWithDetails(true, skus);
	}

	public static Inventory queryInventoryWithDetails(boolean querySkuDetails, List<String> skus)
			throws Exception {
		BillingServiceClient billingClient = ServiceLocator.get(BillingServiceClient.class);
		SyncResult result = Async.newResult();
		billingClient.requestPurchases(result, querySkuDetails, skus);
		return (Inventory) Async.awaitResult(result);
	}
}

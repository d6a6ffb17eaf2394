/*
 * Static holders for the app context, a shared SubscriptionState and the EventBus that the state
 * publishes change notices on, plus blocking wrappers over the InAppBillingManager found through
 * ServiceLocator. Each wrapper creates a PendingResult and hands it to the manager with the
 * request's arguments. It then blocks in PendingResults.await and casts whatever result was
 * posted, so callers must run off the UI thread, and the cast throws if a result of another type
 * arrives.
 */
package com.elmelia.subscriptions;

import android.content.Context;
import android.os.Bundle;

import com.example.android.trivialdrivesample.util.b_2;
import com.example.android.trivialdrivesample.util.g;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.async.PendingResult;
import com.elmelia.async.PendingResults;
import com.elmelia.billing.InAppBillingManager;
import com.jalnetor.commons.events.EventBus;

import java.util.List;

public class BillingHelper {
	public static Context appContext;
	/**
	 * Created when the class is first loaded, which runs the SubscriptionState constructor, with
	 * its store read and timer setup, at that moment.
	 */
	public static SubscriptionState state = new SubscriptionState();
	public static EventBus eventBus = new EventBus();

	public static void setContext(Context context) {
		appContext = context;
	}

	/**
	 * Shorthand that always asks for SKU details as well as the given SKUs.
	 */
	public static g queryInventory(List<String> skus) throws Exception {
		return queryInventory(true, skus);
	}

	public static boolean isSubscriptionSupported() throws Exception {
		InAppBillingManager manager = ServiceLocator.get(InAppBillingManager.class);
		PendingResult request = PendingResults.create();
		manager.checkAvailable(request);
		return (Boolean) PendingResults.await(request);
	}

	public static g queryInventory(boolean querySkuDetails, List<String> moreSkus) throws Exception {
		InAppBillingManager manager = ServiceLocator.get(InAppBillingManager.class);
		PendingResult request = PendingResults.create();
		manager.sendQueryRequest(request, querySkuDetails, moreSkus);
		return (g) PendingResults.await(request);
	}

	public static Bundle getBuyIntent(String sku, String itemType, String developerPayload) throws Exception {
		InAppBillingManager manager = ServiceLocator.get(InAppBillingManager.class);
		PendingResult request = PendingResults.create();
		// The constant 3 and the value from b_2.a() are passed through unchanged ahead of the
		// caller's SKU, item type and payload.
		manager.sendPurchaseRequest(request, 3, b_2.a(), sku, itemType, developerPayload);
		return (Bundle) PendingResults.await(request);
	}
}

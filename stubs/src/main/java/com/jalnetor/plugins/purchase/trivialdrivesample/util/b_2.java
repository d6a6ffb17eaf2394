/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: the billing queries the app's client
 * makes. Subscriptions are reported not available; a purchases query asks the bound billing service for the
 * in-app and subscription purchases it lists (none while it answers unpaid). a() is the package name the app
 * hands to the billing service.
 */
package com.jalnetor.plugins.purchase.trivialdrivesample.util;

import android.app.ActivityThread;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

	public static String a() {
		return ActivityThread.currentPackageName();
	}

	public static boolean a(IInAppBillingService service) {
		return false;
	}

	public static Inventory a(IInAppBillingService service, boolean querySkuDetails, List<String> skus) throws IabException {
		Inventory inventory = new Inventory();
		for (String type : new String[] {"inapp", "subs"}) {
			try {
				Bundle owned = service.getPurchases(3, a(), type, null);
				if (owned.getInt("RESPONSE_CODE") != 0) {
					throw new IabException(new IabResult(owned.getInt("RESPONSE_CODE")));
				}
				List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				for (int i = 0; i < data.size(); i++) {
					inventory.purchases.add(new Purchase(type, data.get(i), signatures.get(i)));
				}
			} catch (RemoteException e) {
				throw new IabException(new IabResult(-1001));
			} catch (org.json.JSONException e) {
				throw new IabException(new IabResult(-1002));
			}
		}
		return inventory;
	}

	public static List<Purchase> a(Inventory inventory) {
		return new ArrayList<Purchase>(inventory.purchases);
	}
}

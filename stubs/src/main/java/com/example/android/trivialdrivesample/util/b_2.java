/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: the billing queries the app's manager
 * makes. Subscriptions are reported not available; a purchases query asks the bound billing service for the
 * in-app and subscription purchases it lists (none while it answers unpaid). a() is the package name the app
 * hands to the billing service.
 */
package com.example.android.trivialdrivesample.util;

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

	public static g a(IInAppBillingService service, boolean querySkuDetails, List<String> skus) throws IabException {
		// the same query as the purchase plug-in's helper makes
		g inventory = new g();
		try {
			for (com.jalnetor.plugins.purchase.trivialdrivesample.util.Purchase owned
					: com.jalnetor.plugins.purchase.trivialdrivesample.util.b_2.a(
							com.jalnetor.plugins.purchase.trivialdrivesample.util.b_2.a(service, querySkuDetails, skus))) {
				inventory.purchases.add(new j(owned.a(), owned.i(), owned.j()));
			}
		} catch (com.jalnetor.plugins.purchase.trivialdrivesample.util.IabException e) {
			throw new IabException(new f(e.getResult().a()));
		} catch (org.json.JSONException e) {
			throw new IabException(new f(-1002));
		}
		return inventory;
	}

	public static List<j> a(g inventory) {
		return new ArrayList<j>(inventory.purchases);
	}
}

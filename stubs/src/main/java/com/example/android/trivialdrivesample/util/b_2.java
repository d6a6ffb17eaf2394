/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: the billing queries the app's manager
 * makes. The stand-in answers unpaid: subscriptions are reported not available, a purchases query
 * gives an empty inventory, and an inventory lists no purchases. a() is the package name the app
 * hands to the billing service.
 */
package com.example.android.trivialdrivesample.util;

import android.app.ActivityThread;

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
		return new g();
	}

	public static List<j> a(g inventory) {
		return new ArrayList<j>();
	}
}

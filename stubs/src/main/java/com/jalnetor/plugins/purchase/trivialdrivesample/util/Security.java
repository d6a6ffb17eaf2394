/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: the purchase signature check. Only a
 * purchase that the billing service stand-in itself listed passes (it answers unpaid unless a test sets it paid).
 */
package com.jalnetor.plugins.purchase.trivialdrivesample.util;

import com.elmelia.standins.BillingServiceStandIn;

public class Security {

	public static boolean verifyPurchase(String publicKey, String data, String signature) {
		return BillingServiceStandIn.issued(data, signature);
	}
}

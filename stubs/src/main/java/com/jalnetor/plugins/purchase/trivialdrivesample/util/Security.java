/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: the purchase signature check. The
 * stand-in verifies nothing: every purchase is refused (unpaid).
 */
package com.jalnetor.plugins.purchase.trivialdrivesample.util;

public class Security {

	public static boolean verifyPurchase(String publicKey, String data, String signature) {
		return false;
	}
}

/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: the purchase signature check. The
 * stand-in verifies nothing: every purchase is refused (unpaid).
 */
package com.example.android.trivialdrivesample.util;

public class k {

	public static boolean a(String publicKey, String data, String signature) {
		return false;
	}
}

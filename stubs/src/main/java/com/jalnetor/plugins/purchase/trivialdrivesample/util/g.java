/*
 * Stand-in for the TrivialDrive sample's OnIabPurchaseFinishedListener (Apache License 2.0,
 * served by no registry), under the shortened names the app calls.
 */
package com.jalnetor.plugins.purchase.trivialdrivesample.util;

public interface g {
	void a(IabResult result, Purchase purchase);
}

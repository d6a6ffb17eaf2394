/*
 * Stand-in for the TrivialDrive sample's OnIabPurchaseFinishedListener (Apache License 2.0,
 * served by no registry), under the shortened names the app calls.
 */
package com.example.android.trivialdrivesample.util;

public interface h {
	void a(f result, j purchase);
}

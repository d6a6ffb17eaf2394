/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: the purchase flow. The stand-in starts
 * no purchase: the listener is told at once that it failed, with no purchase.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Intent;

public class d {

	public void a(Activity activity, String sku, String itemType, int requestCode, h listener, String extraData) {
		listener.a(new f(-1), null);
	}

	public void a(int requestCode, int resultCode, Intent data) {
	}
}

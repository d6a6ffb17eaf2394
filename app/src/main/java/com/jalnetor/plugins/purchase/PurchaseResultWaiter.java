/*
 * One-shot bridge from the billing callback to a blocked thread: a stores the result and the
 * purchase, then counts down a latch of one that await waits on. Both fields are written before
 * the countdown, so a thread released from the latch reads them already set; a second call to a
 * overwrites them, but the count cannot drop below zero.
 */
package com.jalnetor.plugins.purchase;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.plugins.purchase.trivialdrivesample.util.IabResult;
import com.jalnetor.plugins.purchase.trivialdrivesample.util.Purchase;

import java.util.concurrent.CountDownLatch;

public class PurchaseResultWaiter implements com.jalnetor.plugins.purchase.trivialdrivesample.util.g {
	public IabResult result;
	public Purchase purchase;
	private CountDownLatch latch = new CountDownLatch(1);

	public void await() {
		CommonHelpers.awaitLatch(latch);
	}

	@Override
	public void a(IabResult result, Purchase purchase) {
		Track.me("Purchase", "[PurchaseResult] onIabPurchaseFinished, result = %s, purchase = %s", result, purchase);
		this.result = result;
		this.purchase = purchase;
		latch.countDown();
	}
}

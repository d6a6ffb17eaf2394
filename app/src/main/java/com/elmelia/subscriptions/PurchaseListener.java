/*
 * h callback that stores the f and j it receives and counts down a one-shot latch, so another
 * thread can block in await until the callback has fired. The latch starts at one and is never
 * reset, so each instance serves a single callback, and the public fields should be read only
 * after await returns.
 */
package com.elmelia.subscriptions;

import com.example.android.trivialdrivesample.util.f;
import com.example.android.trivialdrivesample.util.h;
import com.example.android.trivialdrivesample.util.j;
import com.jalnetor.commons.utils.CollectionUtils;

import java.util.concurrent.CountDownLatch;

public class PurchaseListener implements h {
	public f result;
	public j purchase;

	private CountDownLatch latch = new CountDownLatch(1);

	@Override
	public void a(f result, j purchase) {
		this.result = result;
		this.purchase = purchase;

		latch.countDown();
	}

	public void await() {
		CollectionUtils.await(latch);
	}
}

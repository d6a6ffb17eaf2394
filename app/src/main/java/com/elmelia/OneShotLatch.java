/*
 * One-time gate: await blocks until run is called once, after which every await returns at once.
 */
package com.elmelia;

import java.util.concurrent.CountDownLatch;

public class OneShotLatch implements Runnable {

	private CountDownLatch latch = new CountDownLatch(1);

	public void run() {
		latch.countDown();
	}

	public void await() {
		try {
			latch.await();
		} catch (InterruptedException e) {
			// An interrupt during the wait surfaces as a RuntimeException.
			throw new RuntimeException(e);
		}
	}
}

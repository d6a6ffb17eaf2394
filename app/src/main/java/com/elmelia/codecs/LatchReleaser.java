/*
 * Runnable that counts the shared latch down once each time it runs.
 */
package com.elmelia.codecs;

import java.util.concurrent.CountDownLatch;

class LatchReleaser implements Runnable {
	private final CountDownLatch latch;

	LatchReleaser(CountDownLatch latch) {
		this.latch = latch;
	}

	@Override
	public void run() {
		latch.countDown();
	}
}

/*
 * One-shot signal: countDown releases every waiter, and any later await returns at once.
 */
package com.elmelia.offline;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.concurrent.CountDownLatch;

public class CompletionLatch {
	private CountDownLatch latch = new CountDownLatch(1);

	public void countDown() {
		latch.countDown();
	}

	public void await() {
		CollectionUtils.await(latch);
	}
}

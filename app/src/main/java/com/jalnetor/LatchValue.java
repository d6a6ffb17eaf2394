/*
 * Hands one value from a producer to waiting threads: setValue stores the value, then opens the
 * one-count latch that await waits on.
 */
package com.jalnetor;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.concurrent.CountDownLatch;

public class LatchValue<T> {

	public static <T> LatchValue<T> create() {
		return new LatchValue<T>();
	}

	private CountDownLatch latch = new CountDownLatch(1);
	private volatile T value;

	public void await() {
		CommonHelpers.awaitLatch(latch);
	}

	public void setValue(T value) {
		this.value = value;
		// Only the first call releases waiters; later calls just replace the value.
		latch.countDown();
	}

	public T getValue() {
		return value;
	}
}

/*
 * Runs doWork once at start, then again after each signal; signals during a pass only count down
 * the current latch, so however many arrive, one extra pass follows.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.threading.TaskRunner;

import java.util.concurrent.CountDownLatch;

public abstract class SignalLoop {
	private volatile CountDownLatch latch;

	public SignalLoop() {
		latch = new CountDownLatch(1);
	}

	@SuppressWarnings("unchecked")
	public void start() {
		TaskRunner.start(getClass(), new LoopRunner(this));
	}

	public void signal() {
		latch.countDown();
	}

	protected void runLoop() {
		try {
			while (true) {
				doWork();
				latch.await();
				latch = new CountDownLatch(1);
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public abstract void doWork();
}

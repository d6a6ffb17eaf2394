package com.elmelia;

import com.elmelia.operations.ResultListener;

import java.util.concurrent.CountDownLatch;

/**
 * Hands a task's result from the listener call to a thread that waits for it: waitForResult
 * blocks until onResult has run once.
 */
public class TaskCompletion implements ResultListener {
	private final CountDownLatch done = new CountDownLatch(1);
	private volatile Task result;

	@Override
	public void onResult(Task task) {
		result = task;
		done.countDown();
	}

	public Task waitForResult() throws InterruptedException {
		done.await();
		return result;
	}
}

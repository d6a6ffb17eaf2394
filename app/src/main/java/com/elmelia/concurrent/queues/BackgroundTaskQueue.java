package com.elmelia.concurrent.queues;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs posted tasks in order on one background thread of its own.
 */
public class BackgroundTaskQueue implements TaskQueue {
	private final Executor executor = Executors.newSingleThreadExecutor();

	@Override
	public void post(Runnable task) {
		executor.execute(task);
	}
}

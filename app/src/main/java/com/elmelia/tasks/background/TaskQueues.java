package com.elmelia.tasks.background;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The queues background tasks are submitted to; each runs its tasks one at a time, in order, on a
 * thread of its own.
 */
public class TaskQueues {
	public static final Executor checkMailQueue = Executors.newSingleThreadExecutor();
	public static final Executor refreshQueue = Executors.newSingleThreadExecutor();
	public static final Executor shared = Executors.newSingleThreadExecutor();
}

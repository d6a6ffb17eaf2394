package com.elmelia.concurrent.queues;

/**
 * Takes tasks to run later, one after another, in the order they were posted.
 */
public interface TaskQueue {
	void post(Runnable task);
}

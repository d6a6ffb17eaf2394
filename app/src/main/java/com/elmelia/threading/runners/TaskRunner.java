package com.elmelia.threading.runners;

/**
 * Runs submitted tasks later, one after another, in the order they came.
 */
public interface TaskRunner {
	void submit(Runnable task);
}

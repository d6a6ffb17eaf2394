package com.elmelia.threading.queue;

/**
 * Holds a piece of work while it is being handed to a queue; release drops the hold, so the work
 * is then referenced only by the queue it went to.
 */
public class TrackedRunnable {
	private Runnable runnable;

	public TrackedRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	public Runnable get() {
		return runnable;
	}

	public void release() {
		runnable = null;
	}
}

/*
 * Runs a task and clears its SingleRunner's thread field in finally, so tryStart works again even
 * after the task throws.
 */
package com.elmelia;

class RunnableWrapper implements Runnable {
	final SingleRunner owner;
	private final Runnable runnable;

	RunnableWrapper(SingleRunner singleRunner, Runnable runnable) {
		owner = singleRunner;
		this.runnable = runnable;
	}

	@Override
	public void run() {
		try {
			runnable.run();
		} finally {
			owner.thread = null;
		}
	}
}

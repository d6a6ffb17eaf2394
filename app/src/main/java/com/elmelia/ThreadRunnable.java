/*
 * Runs the task and clears the owner's thread in finally, so the runner accepts a new task even
 * when the task throws.
 */
package com.elmelia;

class ThreadRunnable implements Runnable {

	final SingleThreadRunner owner;
	private final Runnable task;

	@Override
	public void run() {
		try {
			task.run();
		} finally {
			owner.thread = null;
		}
	}

	ThreadRunnable(SingleThreadRunner owner, Runnable task) {
		this.owner = owner;
		this.task = task;
	}
}

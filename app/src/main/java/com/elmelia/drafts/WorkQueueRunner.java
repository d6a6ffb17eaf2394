/*
 * Runs PriorityWorkQueue.loop and rethrows an InterruptedException as a RuntimeException, ending
 * the worker thread.
 */
package com.elmelia.drafts;

class WorkQueueRunner implements Runnable {
	private final PriorityWorkQueue owner;

	WorkQueueRunner(PriorityWorkQueue owner_) {
		owner = owner_;
	}

	@Override
	public void run() {
		try {
			owner.loop();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}

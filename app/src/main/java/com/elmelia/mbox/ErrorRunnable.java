/*
 * Delivers the exception thrown by doWork to the job's onError hook.
 */
package com.elmelia.mbox;

class ErrorRunnable implements Runnable {

	final BackgroundJob owner;

	ErrorRunnable(BackgroundJob owner, Exception e) {
		this.owner = owner;
		this.e = e;
	}

	private final Exception e;

	public void run() {
		owner.onError(e);
	}
}

/*
 * Posted last by BackgroundJob.execute to call the job's onFinally hook.
 */
package com.elmelia.mbox;

class DoneRunnable implements Runnable {

	final BackgroundJob owner;

	DoneRunnable(BackgroundJob owner) {
		this.owner = owner;
	}

	public void run() {
		owner.onFinally();
	}
}

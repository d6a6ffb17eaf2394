/*
 * Posted by BackgroundJob.execute after doWork returns, to call onSuccess.
 */
package com.elmelia.mbox;

class SuccessRunnable implements Runnable {

	final BackgroundJob owner;

	SuccessRunnable(BackgroundJob owner) {
		this.owner = owner;
	}

	public void run() {
		owner.onSuccess();
	}
}

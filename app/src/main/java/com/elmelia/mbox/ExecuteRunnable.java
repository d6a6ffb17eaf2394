/*
 * Background task that runs BackgroundJob.execute for the job that created it.
 */
package com.elmelia.mbox;

class ExecuteRunnable implements Runnable {

	final BackgroundJob owner;

	ExecuteRunnable(BackgroundJob owner) {
		this.owner = owner;
	}

	public void run() {
		owner.execute();
	}
}

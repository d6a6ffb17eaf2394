/*
 * Runnable adapter that runs its RetryTask's countdown loop on a background thread.
 */
package com.elmelia.service;

class RetryRunnable implements Runnable {
	final RetryTask owner;

	RetryRunnable(RetryTask retryTask) {
		this.owner = retryTask;
	}

	@Override
	public void run() {
		owner.run();
	}
}

/*
 * Runnable that runs the runner's endless task loop on its thread.
 */
package com.elmelia.tasks;

class BackgroundLoop implements Runnable {
	final BackgroundTaskRunner scheduler;

	BackgroundLoop(BackgroundTaskRunner scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void run() {
		scheduler.runTasks();
	}
}

/*
 * Runs a `TaskWorker`'s endless loop on a new thread. Each `start` call launches another thread,
 * so callers must guard against repeats.
 */
package com.elmelia.tasks2;

import com.jalnetor.commons.threads.ThreadUtils;

public class WorkerThread {
	private TaskWorker worker;

	public WorkerThread(TaskWorker worker) {
		this.worker = worker;
	}

	public void start() {
		ThreadUtils.startThread(getClass(), new Runnable() {
			public void run() {
				worker.runLoop();
			}
		});
	}
}

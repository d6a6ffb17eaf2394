/*
 * Runs thumbnail tasks on one background worker, started by the first enqueue, taking them in the
 * order TimestampComparator ranks them. runLoop blocks on take and never returns normally; an
 * interrupt becomes a RuntimeException that ends it.
 */
package com.elmelia.search;

import com.jalnetor.commons.threading.TaskRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class ThumbnailQueue {

	/**
	 * 100 is only an initial capacity; PriorityBlockingQueue is unbounded, so put does not block.
	 */
	private BlockingQueue<Timestamped> queue = new PriorityBlockingQueue<Timestamped>(100, new TimestampComparator(
			this));
	private boolean started;

	public synchronized void enqueue(ThumbnailTask o) {
		ensureStarted();

		try {
			queue.put(o);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private void ensureStarted() {
		if (!started) {
			startWorker();
			started = true;
		}
	}

	protected void runLoop() {
		while (true) {
			ThumbnailTask o = takeTask();
			o.run();
		}
	}

	private ThumbnailTask takeTask() {
		try {
			return (ThumbnailTask) queue.take();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private void startWorker() {
		TaskRunner.runInBackground(getClass(), new QueueRunner(this));
	}

}

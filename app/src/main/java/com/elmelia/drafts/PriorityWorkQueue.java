/*
 * enqueue wraps each payload in a QueueItem stamped with the current time; the loop started by
 * start() blocks on take and passes items to the subclass's process, oldest first as
 * TimestampComparator orders them. The capacity of 100 is only initial, since
 * PriorityBlockingQueue grows.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.threading.TaskRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public abstract class PriorityWorkQueue<T> {
	private BlockingQueue queue;

	public PriorityWorkQueue() {
		queue = new PriorityBlockingQueue(100, new TimestampComparator(this));
	}

	@SuppressWarnings("unchecked")
	public void start() {
		TaskRunner.start(getClass(), new WorkQueueRunner(this));
	}

	public void enqueue(T payload) {
		QueueItem e = new QueueItem(this);
		e.payload = payload;

		queue.add(e);
	}

	@SuppressWarnings("unchecked")
	protected void loop() throws InterruptedException {
		while (true) {
			QueueItem top = (QueueItem) queue.take();
			T payload = (T) top.payload;
			process(payload);
		}
	}

	protected abstract void process(T payload);
}

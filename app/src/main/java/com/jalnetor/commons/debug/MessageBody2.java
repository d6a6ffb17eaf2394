package com.jalnetor.commons.debug;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A debug counter: each start()/stop() pair adds the time between them to the total and counts one
 * run. As a lock (lock()/unlock()) it guards a section shared by several threads.
 */
public class MessageBody2 extends ReentrantLock {
	private final ThreadLocal<Long> startedAt = new ThreadLocal<Long>();
	private long elapsedNanos;
	private int count;

	public void start() {
		startedAt.set(System.nanoTime());
	}

	public void stop() {
		Long started = startedAt.get();
		if (started == null)
			return;
		startedAt.remove();
		synchronized (this) {
			elapsedNanos += System.nanoTime() - started;
			count++;
		}
	}

	public synchronized long getElapsedNanos() {
		return elapsedNanos;
	}

	public synchronized int getCount() {
		return count;
	}

	public synchronized void reset() {
		elapsedNanos = 0;
		count = 0;
	}
}

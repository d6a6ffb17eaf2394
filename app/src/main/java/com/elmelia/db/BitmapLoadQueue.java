/*
 * Runs avatar loads on one background thread. enqueue starts the thread on first use, then puts
 * the task on a priority queue that hands out the lowest LongProvider.getValue() first. The thread
 * loops forever, taking the next task and calling its loadAndStore.
 */
package com.elmelia.db;

import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CompareUtils;
import com.elmelia.activity.messageslist.TimingCounters;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class BitmapLoadQueue {
	private BlockingQueue<LongProvider> queue;

	private boolean started;

	public BitmapLoadQueue() {
		queue = new PriorityBlockingQueue<LongProvider>(100, new Comparator() {
			private int compareItems(LongProvider o1, LongProvider o2) {
				return CompareUtils.compare(o1.getValue(), o2.getValue());
			}

			@Override
			public int compare(Object o1, Object o2) {
				return compareItems((LongProvider) o1, (LongProvider) o2);
			}
		});
	}

	/**
	 * Only reached from the synchronized enqueue, so the started flag limits it to one worker
	 * thread.
	 */
	private void ensureStarted() {
		if (started) {
			return;
		}

		startThread();
		started = true;
	}

	/**
	 * Blocks until a task is queued; entries are cast to LoadAvatarTask, and an interrupt becomes
	 * a RuntimeException that ends the loop.
	 */
	private LoadAvatarTask takeNext() {
		try {
			return (LoadAvatarTask) queue.take();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private void startThread() {
		TimingCounters.timerW.start();
		try {
			ThreadUtils.startThread(getClass(), new Runnable() {
				@Override
				public void run() {
					runLoop();
				}
			});
		} finally {
			TimingCounters.timerW.stop();
		}
	}

	protected void runLoop() {
		for (;;) {
			LoadAvatarTask item = takeNext();
			item.loadAndStore();
		}
	}

	public synchronized void enqueue(LoadAvatarTask task) {
		ensureStarted();
		try {
			queue.put(task);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

}

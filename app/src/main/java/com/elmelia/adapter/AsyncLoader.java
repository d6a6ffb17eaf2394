/*
 * Runs load tasks on a worker started through TaskRunner. Callers enqueue tasks into a priority
 * queue, and the worker takes the highest-priority task, loads it through the data loader and adds
 * it to a pending batch that is handed to the result listener. The listener and loader are both
 * held weakly. The worker returns once the listener has been collected, and a collected loader
 * turns each load into a task error. Tasks may be enqueued at any time but are processed only
 * after start.
 */
package com.elmelia.adapter;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.commons.utils.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class AsyncLoader<T> {
	/**
	 * Static, so it counts loads across all loader instances. It feeds only the log line.
	 */
	private static int loadCount;
	private static final int MAX_QUEUED = 2;
	/**
	 * Ordered by TaskComparator with the highest priority first. The value 100 is only the initial
	 * capacity; a PriorityBlockingQueue grows without bound.
	 */
	BlockingQueue<LoadTask> queue = new PriorityBlockingQueue<LoadTask>(100,
			new TaskComparator(this));
	private WeakReference<ResultListener> listenerRef;
	private List<LoadTask> pending = CollectionUtils.newList();
	private WeakReference<DataLoader> loaderRef;

	public AsyncLoader(LazyAdapter listener, DataLoader loader) {
		this.listenerRef = new WeakReference<ResultListener>(listener);
		this.loaderRef = new WeakReference<DataLoader>(loader);
	}

	public void start() {
		TaskRunner.start(getClass(), new LoaderRunnable(this));
	}

	final void processQueue() {
		try {
			while (true) {
				// Blocks until a task arrives. An interrupt leaves the loop through the outer
				// catch as an unchecked exception.
				LoadTask task = this.queue.take();
				ResultListener listener = this.listenerRef.get();
				if (listener == null) {
					return;
				}
				try {
					// Cancelled tasks are skipped without loading, but the finally block still
					// checks whether to flush.
					if (task.isCancelled()) {
						continue;
					}

					try {
						Object data = loadData(task);
						task.result = data;
					} catch (Exception ex) {
						// A failed load still goes to pending with its error set, so the listener
						// receives every task that was not cancelled.
						task.error = ex;
					}

					log("Total: %s", loadCount++);

					this.pending.add(task);
				} finally {
					// Also runs after a cancelled task, so a batch left pending is delivered once
					// the queue empties.
					if (shouldFlush()) {
						flush(listener);
					}
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	private void flush(ResultListener listener) {
		deliver(listener, this.pending);
		// A new list replaces the delivered one instead of clearing it, because the delivered list
		// is posted to the UI thread and read there later.
		this.pending = new ArrayList<LoadTask>();
	}

	// Deliver in batches: when the queue runs dry or enough results have piled up
	private boolean shouldFlush() {
		// With MAX_QUEUED at 2, a busy queue flushes when the third result arrives, since the test
		// is strictly greater than.
		return (isQueueEmpty())
				|| (this.pending.size() > MAX_QUEUED);
	}

	private boolean isQueueEmpty() {
		return this.queue.peek() == null;
	}

	private Object loadData(LoadTask task) throws Exception {
		DataLoader loader = this.loaderRef.get();
		if (loader == null) {
			throw new RuntimeException("DataLoader is likelly to be garbage collected.");
		}
		return loader.load(task);
	}

	private void deliver(ResultListener listener, List<LoadTask> tasks) {
		listener.onResults(tasks);
	}

	public void enqueue(LoadTask data) {
		try {
			this.queue.put(data);
		} catch (InterruptedException ex) {
			throw new RuntimeException(ex);
		}
	}

	private void log(String message, Object... args) {
		Track.me("XLoader", message, args);
	}
}

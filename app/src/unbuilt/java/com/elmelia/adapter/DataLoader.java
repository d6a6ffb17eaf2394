/*
 * Loads requests on a background worker in priority order and hands the results to a listener in
 * batches. enqueue adds requests to a priority queue, and start hands a LoaderTask for this loader
 * to BackgroundTasks. processQueue blocks for the next request, skips canceled ones and stores
 * each result or exception on the request. It delivers the batch once the queue is empty or the
 * batch grows past the size limit. The listener and the item loader are held weakly.
 */
package com.elmelia.adapter;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.BackgroundTasks;
import com.jalnetor.commons.utils.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class DataLoader<T> {

	public DataLoader(DataLoaderListener listener, ItemLoader loader) {
		// Only weak references are kept, so the caller must hold the listener and loader
		// elsewhere; otherwise the loop stops or every load fails.
		listenerRef = new WeakReference<BatchListener>(listener);
		loaderRef = new WeakReference<ItemLoader>(loader);
	}

	private WeakReference<BatchListener> listenerRef;
	private WeakReference<ItemLoader> loaderRef;

	/*
	 * Starts processing the queue in the background.
	 */
	public void start() {
		BackgroundTasks.start(getClass(), new LoaderTask(this));
	}

	/*
	 * Loads queued requests and delivers the results to the listener in batches.
	 */
	final void processQueue() {
		try {
			for (;;) {
				// take blocks until a request is available; an interruption ends the loop as a
				// RuntimeException from the outer catch.
				LoadRequest data = queue.take();

				BatchListener listener = listenerRef.get();
				// Once the listener has been collected the loop returns, the request just taken is
				// dropped, and any undelivered batch is lost.
				if (listener == null) {
					return;
				}

				// The finally block also runs for canceled requests, so a waiting batch is still
				// delivered when the queue drains.
				try {
					if (data.isCanceled()) {
						// we were canceled
						continue;
					}
					try {
						data.result = loadData(data);
					} catch (Exception e) {
						// A load failure is recorded on the request instead of stopping the loop,
						// so the listener sees it through the error field.
						data.error = e;
					}
					// loadCount++ logs the value from before the increment, so the first load logs
					// 0.
					log("Total: %s", loadCount++);
					batch.add(data);
				} finally {
					if (shouldDeliver()) {
						deliverBatch(listener);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void deliverBatch(BatchListener listener) {
		dispatchBatch(listener, batch);
		// A new list replaces the old one instead of clearing it, because the delivered list now
		// belongs to the listener.
		batch = new ArrayList<LoadRequest>();
	}

	private boolean shouldDeliver() {
		// With MAX_BATCH_SIZE 2 a batch goes out when it holds 3 requests, or earlier whenever the
		// queue is empty; for example, 5 requests queued up front arrive as batches of 3 and 2.
		return isQueueEmpty() || batch.size() > MAX_BATCH_SIZE;
	}

	private boolean isQueueEmpty() {
		return queue.peek() == null;
	}

	private Object loadData(LoadRequest data) throws Exception {
		ItemLoader loader = loaderRef.get();
		if (loader == null) {
			// This is thrown inside the load's try block, so a collected loader becomes the
			// request's error instead of ending the loop.
			throw new RuntimeException("DataLoader is likelly to be garbage collected.");
		}
		return loader.load(data);
	}

	private void dispatchBatch(BatchListener listener, List<LoadRequest> messages) {
		listener.onBatchLoaded(messages);
	}

	public void enqueue(LoadRequest data) {
		try {
			queue.put(data);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private void log(String message, Object... args) {
		Track.me("XLoader", message, args);
	}

	/**
	 * The initial capacity of 100 is not a limit, because PriorityBlockingQueue grows, so put does
	 * not wait for space; requests come out in the order PriorityComparator gives.
	 */
	BlockingQueue<LoadRequest> queue = new PriorityBlockingQueue<LoadRequest>(100, new PriorityComparator(this));

	private static final int MAX_BATCH_SIZE = 2;
	private List<LoadRequest> batch = CollectionUtils.newList();

	/**
	 * Static, so the count covers loads across every DataLoader instance; it only feeds the log
	 * line.
	 */
	private static int loadCount;

}

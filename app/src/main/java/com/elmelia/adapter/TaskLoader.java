/*
 * Runs a loop that takes LoadTasks in id order, loads each through the weakly held DataLoader, and
 * hands them in batches to the weakly held ResultListener. enqueue() only adds to the priority
 * queue, and start() must be called once to hand processQueue to ThreadUtils. Only the loop
 * touches the pending list, and flush swaps in a new list so a delivered batch is not changed
 * afterwards.
 */
package com.elmelia.adapter;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CompareUtils;
import com.jalnetor.commons.utils.CoreUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class TaskLoader<T> {
	private static final int MAX_BACKLOG = 2;
	/**
	 * Lowest id comes first, so older tasks load before newer ones.
	 */
	BlockingQueue<LoadTask> queue = new PriorityBlockingQueue<LoadTask>(100, new Comparator() {
		int compareTasks(LoadTask left, LoadTask right) {
			return CompareUtils.compare(left.getId(), right.getId());
		}

		@Override
		public int compare(Object __left, Object __right) {
			LoadTask left = (LoadTask) __left;
			LoadTask right = (LoadTask) __right;
			return compareTasks(left, right);
		}
	});
	private WeakReference<ResultListener> resultListenerRef;
	private List<LoadTask> pending = CoreUtils.newArrayList();
	private WeakReference<DataLoader> dataLoaderRef;
	private static int loadCount = 0;

	public TaskLoader(LazyAdapter adapter, DataLoader dataLoader) {
		resultListenerRef = new WeakReference<ResultListener>(adapter);
		dataLoaderRef = new WeakReference<DataLoader>(dataLoader);
	}

	private void flush(ResultListener resultListener) {
		deliver(resultListener, pending);
		pending = new ArrayList<LoadTask>();
	}

	private void deliver(ResultListener resultListener, List<LoadTask> results) {
		resultListener.onResults(results);
	}

	private void log(String format, Object... objects) {
		Track.me("XLoader", format, objects);
	}

	private Object loadData(LoadTask task) throws Exception {
		DataLoader dataLoader = dataLoaderRef.get();
		if (dataLoader == null) {
			throw new RuntimeException("DataLoader is likelly to be garbage collected.");
		}
		return dataLoader.load(task);
	}

	private void processQueue() {
		try {
			while (true) {
				LoadTask task = queue.take();
				// A collected listener is only noticed after the next take() returns.
				ResultListener resultListener = resultListenerRef.get();
				if (resultListener == null) { // Be gone.
					return;
				}
				try {
					if (task.isCancelled()) { // Skip cancelled tasks.
						continue;
					}
					try {
						// If the DataLoader was collected, loadData's RuntimeException lands here
						// and becomes task.error, like any other load failure.
						task.data = loadData(task);
					} catch (Exception e) {
						task.error = e;
					}
					log("Total: %s", loadCount++);
					pending.add(task);
				} finally {
					// This runs in finally so that a skipped cancelled task can still flush the
					// backlog once the queue drains.
					if (shouldFlush()) {
						flush(resultListener);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private boolean shouldFlush() {
		// With MAX_BACKLOG 2, a batch goes out once three tasks are pending even if more are
		// queued, or sooner once the queue is empty.
		return isQueueEmpty() || (pending.size() > MAX_BACKLOG);
	}

	private boolean isQueueEmpty() {
		return queue.peek() == null;
	}

	public void start() {
		ThreadUtils.startThread(getClass(), new Runnable() {
			@Override
			public void run() {
				processQueue();
			}
		});
	}

	public void enqueue(LoadTask task) {
		try {
			queue.put(task);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}

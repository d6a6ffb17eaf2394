/*
 * Batches writes from a WordProbabilityStore to storage. Each recordAddition call counts an
 * addition, flushes once more than ten have built up, and restarts a single delayed flush timer
 * set to thirty seconds. flushIfFull flushes and then empties the store when it holds more than a
 * thousand entries.
 */
package com.elmelia.spam;

import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.TimerScheduler;

import java.util.TimerTask;

public class CacheFlusher {
	private WordProbabilityStore store;
	private int addCount;
	private int maxAddsBeforeFlush = 10;
	private TimerTask flushTask;
	private int maxEntries = 1000;
	private long flushDelaySeconds = 30;
	private int getEntryCount() {
		return store.size();
	}

	public CacheFlusher(WordProbabilityStore store) {
		this.store = store;
	}

	/**
	 * Flushing before clearing saves dirty counts before the cache is dropped.
	 */
	private void resetAll() {
		flushStore();
		clearStore();
	}

	private void clearStore() {
		store.clear();
	}

	private void flushStore() {
		store.flush();
		addCount = 0;
	}

	private void scheduleFlush() {
		// Cancelling the previous task means only the timer from the latest addition fires.
		if (flushTask != null) {
			flushTask.cancel();
		}
		flushTask = new TimerTask() {
			@Override
			public void run() {
				onFlushTimer();
			}
		};
		TimerScheduler.scheduleAfter(flushTask, DateUtils.secondsToMilliseconds(flushDelaySeconds));
	}

	protected void onFlushTimer() {
		flushStore();
	}

	public void flushIfFull() {
		if (getEntryCount() > maxEntries) {
			resetAll();
		}
	}

	public void recordAddition() {
		addCount++;
		if (addCount > maxAddsBeforeFlush) {
			flushStore();
		}
		scheduleFlush();
	}

	public void onPause() {
	}
}

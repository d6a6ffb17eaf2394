/*
 * Batches the writes of a BayesStore. Each onTrained call counts one update and flushes once more
 * than maxPending have built up. It also restarts a 30-second timer, so a flush follows after a
 * quiet period too. checkSize flushes and then empties the cache once it holds more than
 * sizeThreshold entries.
 */
package com.elmelia.spam;

import com.jalnetor.commons.utils.DateUtils2;
import com.elmelia.TimerScheduler;

import java.util.TimerTask;

public class TrainingScheduler {
	private int maxPending = 10;
	private int sizeThreshold = 1000;
	private long flushDelaySeconds = 30;

	private BayesStore store;

	private int pendingCount;
	private TimerTask pendingFlush;

	public TrainingScheduler(BayesStore store) {
		this.store = store;
	}

	public void checkSize() {
		if (storeSize() > sizeThreshold)
			flushAndClear();
	}

	public void onTrained() {
		pendingCount += 1;

		// With maxPending at 10, the eleventh call flushes and resets the count to zero.
		if (pendingCount > maxPending)
			flush();

		scheduleFlush();
	}

	public void onIdle() {
	}

	private int storeSize() {
		return store.size();
	}

	private void flushAndClear() {
		flush();
		clearStore();
	}

	private void clearStore() {
		store.clear();
	}

	// отправить грязные данные в БД
	private void flush() {
		store.flush();
		pendingCount = 0;
	}

	// вызов каждый раз при обучении
	private void scheduleFlush() {
		if (pendingFlush != null) {
			pendingFlush.cancel();
		}

		pendingFlush = new FlushTask(this);
		long delay = DateUtils2.secondsToMillis(flushDelaySeconds);
		TimerScheduler.scheduleAfter(pendingFlush, delay);
	}

	protected void onTimerFired() {
		flush();
	}
}

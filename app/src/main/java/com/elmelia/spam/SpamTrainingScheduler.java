package com.elmelia.spam;

import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.TimerUtils;

import java.util.TimerTask;

/**
 * Расписание для сохранения изменений результатов обучения.<br/>
 * Чтобы избежать потери обучения используя это расписание можно
 * сохранять изменения часто, а также управлять сколько слов
 * храниться в памяти.
 */
public class SpamTrainingScheduler {
	/**
	 * Число изменений до сохранения результатов обучения.
	 */
	private int flushThreshold = 10;
	/**
	 * Максимальное число слов, которое можно
	 * хранить в памяти.
	 */
	private int maxWords = 1000;
	/**
	 * Delay after the latest save before the timed flush runs.
	 */
	private long flushDelaySeconds = 30;
	private WordProbabilityStore store;
	private TimerTask flushTimer;
	private int pendingChanges;

	public SpamTrainingScheduler(WordProbabilityStore store) {
		this.store = store;
	}

	public void onTrainingChanged() {
		// Above maxWords (1000), unsaved changes are written before the cache is cleared, so
		// clearing loses no training.
		if (wordCount() > maxWords) {
			flushAndClear();
		}
	}

	public void onTrainingSaved() {
		pendingChanges++;
		// The check is strictly greater, so the 11th change since the last flush forces one. Each
		// call also restarts the 30-second timer.
		if (pendingChanges > flushThreshold) {
			flush();
		}
		scheduleFlush();
	}

	public void onTrainingAborted() {
	}

	private int wordCount() {
		return store.size();
	}

	private void flushAndClear() {
		flush();
		clearStore();
	}

	private void clearStore() {
		store.clear();
	}

	private void flush() {
		store.saveChanges();
		pendingChanges = 0;
	}

	private void scheduleFlush() {
		// Cancelling the pending task means only the timer from the latest save fires.
		if (flushTimer != null) {
			flushTimer.cancel();
		}
		flushTimer = new SchedulerTimerTask(this);
		TimerUtils.schedule(flushTimer, DateUtils.secondsToMilliseconds(flushDelaySeconds));
	}

	protected void flushNow() {
		flush();
	}
}

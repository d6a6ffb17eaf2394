/*
 * Runs onTimeout on a single Timer thread after a fixed delay, using a generation counter so that
 * cancelled or superseded tasks return without calling it. In repeating mode each schedule call
 * restarts the wait; otherwise calls made while one is pending are ignored.
 */
package com.jalnetor.commons;

import java.util.Timer;
import java.util.TimerTask;

public abstract class DelayedAction {

	private long delayMillis;

	private boolean repeating;

	private Timer timer;

	private int generation;

	private boolean scheduled;

	public DelayedAction(long delayMillis, boolean repeating) {
		generation = 0;
		timer = new Timer(getClass().getName());
		this.delayMillis = delayMillis;
		this.repeating = repeating;
	}

	private TimerTask createTask(final int myGeneration) {
		return new TimerTask() {
			public void run() {
				fire(myGeneration);
			}
		};
	}

	public abstract void onTimeout();

	protected void fire(int myGeneration) {
		synchronized (timer) {
			// A task whose generation no longer matches was superseded by schedule or cancel.
			if (generation != myGeneration)
				return;
		}
		synchronized (this) {
			scheduled = false;
		}
		onTimeout();
	}

	public synchronized void schedule() {
		if (repeating)
			++generation;
		else if (scheduled)
			return;
		scheduled = true;
		timer.schedule(createTask(generation), delayMillis);
	}

	public synchronized void cancel() {
		++generation;
		scheduled = false;
	}

}

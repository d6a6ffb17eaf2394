/*
 * Runs a retry countdown on a background thread for one ConnectionMonitor. Each second it reports
 * the seconds left, and when the count reaches zero it calls onRetryTick. Reports and cancellation
 * synchronize on the monitor, so a report after cancel is dropped.
 */
package com.elmelia.service;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.BackgroundTasks;
import com.elmelia.Timeouts;
import com.elmelia.codecs.CommonHelper;

public class RetryTask {
	private boolean stopped;
	private int attempts;
	private ConnectionMonitor monitor;

	public RetryTask(ConnectionMonitor monitor, int attempts) {
		this.monitor = monitor;
		this.attempts = attempts;
	}

	public void start() {
		BackgroundTasks.start(getClass(), new RetryRunnable(this));
	}

	protected void run() {
		try {
			// The attempts value is a count of one-second steps. Example: 20 reports 20, 19, … 1,
			// one second apart, then fires the tick about 20 seconds after start; 0 or less fires
			// the tick at once.
			for (int cnt = attempts; cnt > 0; cnt--) {
				if (stopped) {
					return;
				}
				reportProgress(cnt);
				Thread.sleep(Timeouts.MILLIS_PER_SECOND);
			}
			reportTimeout();
		} catch (InterruptedException e) {
			Track.it(e);
		}
	}

	protected void reportProgress(int cnt) {
		synchronized (monitor) {
			// Rechecked under the monitor lock because cancel may have run since the loop's
			// unlocked check.
			if (!stopped) {
				monitor.setPendingCount(cnt);
			}
		}
	}

	protected void reportTimeout() {
		synchronized (monitor) {
			if (!stopped) {
				monitor.onRetryTick();
			}
		}
	}

	public void cancel() {
		// Requiring the monitor lock here pairs with the locked checks in the report methods, so
		// once cancel returns neither method will call the monitor again.
		CommonHelper.assertTrue(Thread.holdsLock(monitor));
		stopped = true;
	}
}

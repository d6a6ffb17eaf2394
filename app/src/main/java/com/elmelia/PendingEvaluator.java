/*
 * Gates a background task on a pending flag. markPending sets the flag, and evaluatePending starts
 * the task on a named thread only when work is pending, no run is active and at most three errors
 * have been recorded. All flags and the error count are static, so every instance shares them,
 * whatever its tag.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadUtils;

public class PendingEvaluator {

	private String tag;
	private static boolean pending;
	private static boolean running;
	private static int errorCount;

	public PendingEvaluator(Class<?> c) {
		tag = c.getSimpleName();
	}

	private void log(String format, Object... objects) {
		if (!Track.isDisabled("Pending")) {
			Track.me("Pending", "[%s] %s", tag, String.format(format, objects));
		}
	}

	public void markPending() {
		pending = true;
	}

	/**
	 * running stays true after the task ends, because the thread never resets it. The task or its
	 * caller must call clearRunning, or later calls keep logging "already running".
	 */
	public synchronized void evaluatePending(final Runnable task) {
		synchronized (PendingEvaluator.class) {
			if (!pending) {
				log("[evaluatePending] nothing is pending");
			} else if (running) {
				log("[evaluatePending] already running");
			} else if (errorCount > 3) {
				log("[evaluatePending] too many errors (%s)", errorCount);
			} else {
				log("[evaluatePending] run");
				running = true;
				ThreadUtils.startNamedThread("[Pending] " + tag, new Runnable() {
					@Override
					public void run() {
						task.run();
					}
				});
			}
		}
	}

	public synchronized void clearPending() {
		pending = false;
	}

	public synchronized void recordError() {
		errorCount++;
	}

	public synchronized void clearRunning() {
		synchronized (PendingEvaluator.class) {
			running = false;
		}
	}
}

/*
 * Sends every scheduling call to one static java.util.Timer, so all tasks run one after another on
 * its single named, non-daemon thread.
 */
package com.elmelia;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

// One shared timer thread for all scheduled tasks.
public class TimerScheduler {
	/**
	 * A long-running task delays every other task, and any TimerTask may be scheduled only once.
	 */
	private static Timer timer = new Timer(TimerScheduler.class.getName());

	public static void scheduleAfter(TimerTask task, long delay) {
		timer.schedule(task, delay);
	}

	public static void schedulePeriodic(TimerTask task, long delay, long period) {
		timer.schedule(task, delay, period);
	}

	public static void scheduleAt(TimerTask task, Date time) {
		timer.schedule(task, time);
	}

	public static void schedulePeriodicAt(TimerTask task, Date firstTime, long period) {
		timer.schedule(task, firstTime, period);
	}

}

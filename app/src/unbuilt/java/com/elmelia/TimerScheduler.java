/*
 * Routes every scheduling call to one shared Timer, so all tasks run in turn on its single
 * background thread.
 */
package com.elmelia;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimerScheduler {

	/**
	 * Timer(String) starts a non-daemon thread, which keeps the JVM running while it lives.
	 */
	private static Timer timer = new Timer(TimerScheduler.class.getName());

	public static void schedule(TimerTask task, Date firstTime) {
		timer.schedule(task, firstTime);
	}

	public static void schedule(TimerTask task, Date firstTime, long period) {
		timer.schedule(task, firstTime, period);
	}

	public static void schedule(TimerTask task, long delay) {
		timer.schedule(task, delay);
	}

	public static void schedule(TimerTask task, long delay, long period) {
		timer.schedule(task, delay, period);
	}

}

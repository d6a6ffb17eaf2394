/*
 * Schedules timer tasks to repeat once a day or n times a day. The first run is delayed by a
 * random 5 to 14 minutes, seeded from the current time.
 */
package com.elmelia;

import com.jalnetor.commons.utils.DateUtils2;

import java.util.Random;
import java.util.TimerTask;

public class DailyTaskScheduler {

	public static void scheduleDaily(TimerTask task) {
		final long period = 24L * 60 * 60 * 1000;
		long time = DateUtils2.now().getTime();
		Random random = new Random(time);
		// nextInt(10) yields 0 to 9, so minutes falls in 5 to 14; for example, 7 gives a delay of
		// 420000 ms.
		int minutes = 5 + random.nextInt(10);
		long delay = 60L * 1000 * minutes;
		TimerScheduler.schedulePeriodic(task, delay, (int) period);
	}

	public static void scheduleDailyTimes(int n, TimerTask task) {
		// n must be nonzero, because zero throws ArithmeticException; n = 4 gives 21600000 ms,
		// which is six hours.
		final long period = 24L * 60 * 60 * 1000 / n;
		long time = DateUtils2.now().getTime();
		Random random = new Random(time);
		int minutes = 5 + random.nextInt(10);
		long delay = 60L * 1000 * minutes;
		TimerScheduler.schedulePeriodic(task, delay, (int) period);
	}

}

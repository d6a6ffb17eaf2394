/*
 * Schedules a timer task to repeat through the day after a randomized start delay.
 */
package com.elmelia;

import com.jalnetor.commons.utils.DateUtils;

import java.util.Random;
import java.util.TimerTask;

public class DailyTaskScheduler {
	public static void scheduleDaily(int timesPerDay, TimerTask entry) {
		long delay = 5 * 60 * 1000;
		delay += 60 * 1000 * new Random(DateUtils.now().getTime()).nextInt(10);
		// Example: 4 times per day gives 86400000 / 4 = 21600000 ms, six hours; zero throws
		// ArithmeticException.
		int period = 24 * 60 * 60 * 1000 / timesPerDay;

		TimerScheduler.schedulePeriodic(entry, delay, period);
	}

	public static void scheduleDailyDefault(TimerTask entry) {
		// Randomized delay of 5 to 14 minutes.
		long delay = 5 * 60 * 1000;
		delay += 60 * 1000 * new Random(DateUtils.now().getTime()).nextInt(10);
		int period = 24 * 60 * 60 * 1000;

		TimerScheduler.schedulePeriodic(entry, delay, period);
	}

}

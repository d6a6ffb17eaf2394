/*
 * Starts a timer task after a random first delay of 5 to 14 minutes, seeded from the current time,
 * then repeats it daily or nTimes a day.
 */
package com.elmelia;

import com.jalnetor.commons.utils.DateUtils;

import java.util.Random;
import java.util.TimerTask;

public class DailyScheduler {

	public static void scheduleDaily(TimerTask task) {
		long nowInMillis = DateUtils.now().getTime();
		// nextInt(10) gives 0 to 9, so a draw of 3 gives 8 * 60 * 1000 = 480000 ms.
		long deltaMillis = (new Random(nowInMillis).nextInt(10) + 5) * 60 * 1000;
		TimerScheduler.schedulePeriodic(task, deltaMillis, 24 * 60 * 60 * 1000);
	}

	public static void scheduleNTimesDaily(int nTimes, TimerTask task) {
		long nowInMillis = DateUtils.now().getTime();
		long deltaMillis = (new Random(nowInMillis).nextInt(10) + 5) * 60 * 1000;
		// Integer division: nTimes 3 gives 28800000 ms (8 hours), and nTimes 0 throws
		// ArithmeticException.
		TimerScheduler.schedulePeriodic(task, deltaMillis, 24 * 60 * 60 * 1000 / nTimes);
	}

}

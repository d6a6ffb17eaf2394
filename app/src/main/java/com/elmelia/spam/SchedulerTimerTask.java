/*
 * Timer task that, when it fires, makes the scheduler write out its pending training changes.
 */
package com.elmelia.spam;

import java.util.TimerTask;

class SchedulerTimerTask extends TimerTask {
	final SpamTrainingScheduler scheduler;

	SchedulerTimerTask(SpamTrainingScheduler spamTrainingScheduler) {
		scheduler = spamTrainingScheduler;
	}

	@Override
	public void run() {
		scheduler.flushNow();
	}
}

/*
 * TimerTask whose run calls the scheduler's onTimerFired, so that a delayed flush takes place.
 */
package com.elmelia.spam;

import java.util.TimerTask;

class FlushTask extends TimerTask {
	private final TrainingScheduler scheduler;

	FlushTask(TrainingScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void run() {
		scheduler.onTimerFired();
	}
}

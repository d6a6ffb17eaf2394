/*
 * Triggers background cleanup once a day: start hands a TimerTask to DailyTaskScheduler, and each
 * firing broadcasts scheduleBackground to CleanupCallbacks subscribers through the EventBus.
 */
package com.elmelia.contentcache;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.DailyTaskScheduler;

import java.util.TimerTask;

public class CleanupTimer {

	private EventBus registry;

	public CleanupTimer() {
		this.registry = ServiceLocator.getService(EventBus.class);
	}

	public void start() {
		DailyTaskScheduler.scheduleDaily(new TimerTask() {
			@Override
			public void run() {
				onTimer();
			}
		});
	}

	protected void onTimer() {
		Track.it("onTimer", "Cleanup");
		registry.getProxy(CleanupCallbacks.class).scheduleBackground();
	}
}

/*
 * Turns an alarm broadcast into an AlarmListener event on the event bus, run on the shared
 * background queue. A wake lock is held from receipt until the listeners return. It is released in
 * a finally block, so a throwing listener still lets the device sleep.
 */
package com.elmelia.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.tasks.background.BackgroundTask;
import com.elmelia.tasks.background.TaskQueues;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
	private void log(String message, Object... values) {
		Track.me("Sleep", message, values);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Looked up for each broadcast: the system may create the receiver before the Application
		// has installed the services.
		final EventBus eventBus = ServiceLocator.get(EventBus.class);
		final PowerManager.WakeLock wakeLock = WakeLocks.createWakeLock();
		// When the extra is missing this is -1, and AlarmScheduler listeners only act on an id
		// equal to their own.
		final int alarmName = intent.getIntExtra("AlarmName", -1);
		log("onReceive, alarmName = %s", alarmName);

		BackgroundTask task = new BackgroundTask() {

			@Override
			protected void onRun() throws Exception {
				try {
					AlarmListener listener = eventBus.broadcast(AlarmListener.class);
					listener.onAlarmReceived(alarmName);
				} finally {
					wakeLock.release();
				}
			}

		};
		// Acquired before submitting so the device stays awake until onRun reaches its finally
		// block on the background thread.
		wakeLock.acquire();
		task.submit(TaskQueues.shared);
	}

}

/*
 * Receives alarm broadcasts and reads the alarm id from the AlarmName int extra. It then takes
 * this receiver's partial wake lock and runs a ReceiverAlarmTask at high priority. That task fires
 * the id to AlarmEventListener subscribers and then releases the lock.
 */
package com.elmelia.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.workers.tasks.BackgroundTask;
import com.elmelia.workers.tasks.TaskPriority;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
	EventDispatcher dispatcher = ServiceLocator.get(EventDispatcher.class);
	/**
	 * Created for each receiver instance; the task releases it when it is done.
	 */
	PowerManager.WakeLock wakeLock = WakeLocks.createWakeLock();

	@Override
	public void onReceive(Context context, Intent intent) {
		// -1 when the extra is missing, so only a scheduler whose id is -1 would match.
		int alarmName = intent.getIntExtra("AlarmName", -1);
		log("onReceive, alarmName = %s", alarmName);
		BackgroundTask task = new ReceiverAlarmTask(this, alarmName);
		// Acquired before the task is queued, so the CPU stays awake until the task's finally
		// block releases the lock.
		wakeLock.acquire();
		task.execute(TaskPriority.HIGH);
	}

	private void log(String format, Object... args) {
		Track.me("Sleep", format, args);
	}
}

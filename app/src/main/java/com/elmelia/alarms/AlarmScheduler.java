/*
 * Sets one-shot, device-waking alarms through AlarmManager and turns their broadcasts back into
 * calls to onAlarm. The construction order matters: field initializers look up Context and
 * EventBus before the constructor subscribes to AlarmListener events. Scheduling cancels the
 * previously set PendingIntent first. A broadcast from AlarmBroadcastReceiver reaches every
 * subscribed scheduler, and each one compares the id.
 */
package com.elmelia.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.eventing.EventBus2;

public abstract class AlarmScheduler {
	private EventBus2 channel = new EventBus2();
	/**
	 * Resolved when the object is created, before the constructor body runs, so Context must
	 * already be registered in ServiceLocator.
	 */
	private Context context = ServiceLocator.get(Context.class);
	private EventBus eventBus = ServiceLocator.get(EventBus.class);
	private AlarmManager alarmManager;
	private PendingIntent pendingIntent;
	private int alarmId;

	public AlarmScheduler(int alarmId) {
		this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		this.alarmId = alarmId;
		subscribe();
	}

	private void subscribe() {
		eventBus.subscribe(channel, new AlarmListener() {
			@Override
			public void onAlarmReceived(int id) {
				// Every scheduler gets every alarm event, so events carrying another id are
				// ignored here.
				if (alarmId != id) {
					return;
				}

				onAlarm();
			}
		});
	}

	protected abstract void onAlarm();

	public void schedule(int intervalInMinutes) {
		long interval = DateUtils.minutesToMilliseconds(intervalInMinutes);

		if (pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
		}

		Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
		// Using the id as request code keeps the PendingIntents of schedulers with different ids
		// apart.
		int requestCode = alarmId;
		intent.putExtra("AlarmName", alarmId);
		pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);

		// ELAPSED_REALTIME_WAKEUP counts from boot, including deep sleep, so wall-clock changes do
		// not move the alarm.
		long now = SystemClock.elapsedRealtime();
		long alarmTime = now + interval;
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, pendingIntent);
	}

	public void cancel() {
		// Does nothing when no alarm was scheduled or it was already cancelled.
		if (pendingIntent == null) {
			return;
		}

		alarmManager.cancel(pendingIntent);
		pendingIntent = null;
	}
}

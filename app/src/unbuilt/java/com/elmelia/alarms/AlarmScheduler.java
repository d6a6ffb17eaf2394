/*
 * Sets one-shot AlarmManager alarms that wake the device and broadcast to AlarmBroadcastReceiver
 * with the alarm id as an extra. The constructor registers an AlarmListener on the shared
 * EventDispatcher. When the receiver dispatches an id, the scheduler with that id gets onAlarm.
 * Each instance tracks one alarm through its PendingIntent.
 */
package com.elmelia.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.TimeUtils;
import com.elmelia.eventing.EventSubscriptions;

public abstract class AlarmScheduler {
	private EventSubscriptions events = new EventSubscriptions();
	private Context context = ServiceLocator.get(Context.class);
	private EventDispatcher eventBus = ServiceLocator.get(EventDispatcher.class);
	private AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	/**
	 * Last scheduled alarm, or null after a cancel. It is kept because AlarmManager cancels by
	 * PendingIntent.
	 */
	private PendingIntent pendingIntent;

	/**
	 * Used both as the request code and as the extra. Two schedulers with the same id build
	 * matching PendingIntents and replace each other's alarms.
	 */
	int alarmId;

	public AlarmScheduler(int alarmId) {
		super();
		this.alarmId = alarmId;

		registerListener();
	}

	private void registerListener() {
		eventBus.register(events, new AlarmListener(this));
	}

	public void cancelAlarm() {
		if (pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
			pendingIntent = null;
		}
	}

	public void scheduleAlarm(int interval) {
		long milliseconds = TimeUtils.toMilliseconds((long) interval);

		if (pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
		}

		Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
		int requestCode = alarmId;
		intent.putExtra("AlarmName", alarmId);
		pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);

		// The elapsed-realtime clock counts time spent asleep and ignores wall-clock changes. The
		// WAKEUP type wakes the device when the alarm is due.
		long trigger = SystemClock.elapsedRealtime() + milliseconds;
		int type = AlarmManager.ELAPSED_REALTIME_WAKEUP;
		alarmManager.set(type, trigger, pendingIntent);
	}

	protected abstract void onAlarm();
}

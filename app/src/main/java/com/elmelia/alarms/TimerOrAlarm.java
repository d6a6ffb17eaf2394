/*
 * Each schedule call first cancels any pending TimerTask and any system alarm. It then starts the
 * kind that was asked for, so at most one is pending per instance. A timer fires onTimerFired on
 * the Timer's own thread. An alarm fires onAlarmFired through AlarmScheduler's event subscription.
 */
package com.elmelia.alarms;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Schedules either an in-process timer or a system alarm, depending on the requested kind.
 */
public abstract class TimerOrAlarm {
	private Timer timer;
	private TimerTask timerTask;
	private AlarmScheduler alarmScheduler;

	public TimerOrAlarm(int alarmId) {
		// One Timer per instance, named after the runtime subclass; cancelling a task leaves the
		// thread for later schedules.
		this.timer = new Timer(getClass().getName());
		this.alarmScheduler = new AlarmScheduler(alarmId) {
			@Override
			protected void onAlarm() {
				onAlarmFired();
			}
		};
	}

	private void scheduleTimer(int intervalInMinutes) {
		log("scheduleTimer(%s)", intervalInMinutes);
		timerTask = new TimerTask() {
			@Override
			public void run() {
				onTimerFired();
			}
		};
		long ms = DateUtils.minutesToMilliseconds(intervalInMinutes);
		timer.schedule(timerTask, ms);
	}

	private void log(String message, Object... values) {
		Track.me("Sleep", "[TimerOrAlarm] " + message, values);
	}

	private void scheduleAlarm(int intervalInMinutes) {
		log("scheduleAlarm(intervalInMinutes = %s)", intervalInMinutes);
		alarmScheduler.schedule(intervalInMinutes);
	}

	private void dispatch(AlarmType kind, int intervalInMinutes) {
		// Integer.MAX_VALUE schedules nothing, so schedule(kind, Integer.MAX_VALUE) just cancels
		// both.
		if (intervalInMinutes == Integer.MAX_VALUE) {
			return;
		}

		// Any kind other than AlarmType.Alarm, null included, takes the in-process timer path.
		if (kind == AlarmType.Alarm) {
			scheduleAlarm(intervalInMinutes);
		} else {
			scheduleTimer(intervalInMinutes);
		}
	}

	private void cancelAlarm() {
		log("cancelAlarm");
		alarmScheduler.cancel();
	}

	private void cancelTimer() {
		if (timerTask == null) {
			return;
		}
		log("cancelTimer");
		timerTask.cancel();
		timerTask = null;
	}

	protected abstract void onAlarmFired();

	public void schedule(AlarmType kind, int intervalInMinutes) {
		// Both are cancelled whatever the new kind is, because the previous call may have used the
		// other one.
		cancelTimer();
		cancelAlarm();
		dispatch(kind, intervalInMinutes);
	}

	protected abstract void onTimerFired();
}

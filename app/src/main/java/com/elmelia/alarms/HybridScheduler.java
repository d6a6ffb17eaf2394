/*
 * Runs a delayed callback either on a java.util.Timer thread or through an AlarmManager-backed
 * AlarmScheduler, with the choice made on each call by SchedulingMethod. Each reschedule first
 * cancels any pending timer task and any pending alarm, then schedules the new one, so afterwards
 * only one of the two is pending. Subclasses supply onTimerFired and onAlarmFired.
 */
package com.elmelia.alarms;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;

/*
 * Schedules work either with a Timer or with an AlarmManager alarm.
 */
public abstract class HybridScheduler {
	/**
	 * One Timer per instance, named after the concrete subclass. Reschedules reuse it: only its
	 * tasks are cancelled, never the timer itself.
	 */
	private Timer timer = new Timer(getClass().getName());
	/**
	 * Pending timer task, or null when there is none. cancelTimer clears it, so a second cancel
	 * does nothing.
	 */
	private TimerTask timerTask;
	private AlarmScheduler alarmScheduler;

	public HybridScheduler(int actionId) {
		super();

		alarmScheduler = new HybridSchedulerAlarm(this, actionId);
	}

	/**
	 * Cancelling both before dispatching means a switch from Alarm to the timer, or the reverse,
	 * never leaves the old schedule pending.
	 */
	public void reschedule(SchedulingMethod schedulingMethod, int sleepTime) {
		cancelTimer();
		cancelAlarm();

		// Both schedules are already cancelled here, so a sleepTime of Integer.MAX_VALUE stops all
		// scheduling.
		dispatch(schedulingMethod, sleepTime);
	}

	private void dispatch(SchedulingMethod schedulingMethod, int sleepTime) {
		if (sleepTime == Integer.MAX_VALUE) {
			// Integer.MAX_VALUE means nothing is scheduled.
			return;
		}

		// Any method other than Alarm, null included, falls through to the timer.
		if (schedulingMethod == SchedulingMethod.Alarm) {
			scheduleAlarm(sleepTime);
		} else {
			scheduleTimer(sleepTime);
		}
	}

	private void scheduleTimer(int interval) {
		log("scheduleTimer");

		// A new task is needed each time because a TimerTask can be scheduled only once.
		timerTask = new HybridSchedulerTimerTask(this);
		long delay = TimeUtils.toMilliseconds((long) interval);
		timer.schedule(timerTask, delay);
	}

	private void scheduleAlarm(int interval) {
		log("scheduleAlarm");

		alarmScheduler.scheduleAlarm(interval);
	}

	private void cancelAlarm() {
		alarmScheduler.cancelAlarm();
	}

	private void cancelTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	private void log(String format, Object... args) {
		Track.me("Sleep", format, args);
	}

	protected abstract void onTimerFired();

	protected abstract void onAlarmFired();
}

/*
 * Timer alarm whose timeout goes to the TimerAlarm base. Its tick and stop events are forwarded to
 * the scheduler's onAlarm and onAlarmStopped.
 */
package com.elmelia.service;

import com.elmelia.alarms.TimerAlarm;

class RecoverAlarm extends TimerAlarm {
	final ServiceScheduler owner;

	RecoverAlarm(ServiceScheduler scheduler, int timeout) {
		super(timeout);
		this.owner = scheduler;
	}

	@Override
	protected void onTick() {
		owner.onAlarm();
	}

	@Override
	protected void onStop() {
		owner.onAlarmStopped();
	}
}

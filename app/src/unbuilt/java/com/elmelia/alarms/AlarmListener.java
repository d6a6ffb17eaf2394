/*
 * Event bus subscriber that forwards an alarm to its scheduler only when the fired id equals that
 * scheduler's alarmId.
 */
package com.elmelia.alarms;

class AlarmListener implements AlarmEventListener {
	final AlarmScheduler scheduler;

	AlarmListener(AlarmScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void onAlarm(int alarmId) {
		if (scheduler.alarmId == alarmId) {
			scheduler.onAlarm();
		}
	}
}

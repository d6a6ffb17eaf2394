/*
 * Background task that sends one alarm id to AlarmEventListener subscribers through the receiver's
 * dispatcher, then releases the receiver's wake lock.
 */
package com.elmelia.alarms;

import com.elmelia.workers.tasks.BackgroundTask;

class ReceiverAlarmTask extends BackgroundTask {
	final AlarmBroadcastReceiver receiver;
	private final int alarmId;

	ReceiverAlarmTask(AlarmBroadcastReceiver receiver, int alarmId) {
		this.receiver = receiver;
		this.alarmId = alarmId;
	}

	@Override
	protected void runTask() throws Exception {
		try {
			receiver.dispatcher.fire(AlarmEventListener.class).onAlarm(alarmId);
		} finally {
			receiver.wakeLock.release();
		}
	}
}

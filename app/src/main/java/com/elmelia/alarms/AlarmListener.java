package com.elmelia.alarms;

/**
 * Told of every alarm broadcast (AlarmBroadcastReceiver); each AlarmScheduler reacts only to its
 * own alarm id.
 */
public interface AlarmListener {

	void onAlarmReceived(int alarmId);
}

package com.elmelia.alarms;

/**
 * What TimerOrAlarm.schedule sets up: a system alarm that wakes the device, or an in-process timer.
 */
public enum AlarmType {
	Alarm, Timer
}

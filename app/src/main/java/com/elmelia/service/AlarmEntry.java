/*
 * Plain holder pairing an alarm with a delay value and an enabled flag.
 */
package com.elmelia.service;

import com.elmelia.alarms.TimerOrAlarm;

class AlarmEntry {
	public TimerOrAlarm alarm;
	public int delay;
	public boolean enabled;
}

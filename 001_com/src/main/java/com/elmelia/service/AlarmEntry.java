package com.elmelia.service;

import com.elmelia.alarms.Alarm;

/**
 * Holds an alarm together with its delay and enabled flag.
 */
class AlarmEntry {
	public Alarm alarm;
	public int delay;
	public boolean enabled;
}

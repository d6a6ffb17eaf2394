/*
 * Two int constants telling an alarm apart from a timer.
 */
package com.elmelia.alarms;

public interface AlarmKind {
	 int ALARM = 1;
	 int TIMER = 2;
}

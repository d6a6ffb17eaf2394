package com.elmelia.rules;

import java.util.Date;
import java.util.Set;

/**
 * When a rule applies: its days of week (Calendar constants) and its time-of-day window.
 */
public class ScheduleSettings {
	public Set<Integer> days;
	public boolean isAnyTime;
	public Date startTime;
	public Date endTime;
}

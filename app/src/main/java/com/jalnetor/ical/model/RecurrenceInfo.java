package com.jalnetor.ical.model;

import net.fortuna.ical4j.model.Recur;

/**
 * An event's repeat: its kind and the RRULE it stands for (null for OneTime and Specific rules
 * built on the form).
 */
public class RecurrenceInfo {
	public RecurType type;
	public Recur rule;
}

package com.jalnetor.ical.listeners;

import com.jalnetor.ical.commons.DateTimePicker;

import java.util.Date;

/**
 * Told the date a DateTimePicker was set to.
 */
public interface DateChangeListener {
	void onDateChanged(DateTimePicker picker, Date date);
}

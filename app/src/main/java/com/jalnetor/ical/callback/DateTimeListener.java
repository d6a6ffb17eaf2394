/*
 * Callback that receives the DateTimePicker that was set, together with the chosen Date.
 */
package com.jalnetor.ical.callback;

import com.jalnetor.ical.commons.DateTimePicker;

import java.util.Date;

public interface DateTimeListener {
	void onDateTimeSet(DateTimePicker dtp, Date date);
}

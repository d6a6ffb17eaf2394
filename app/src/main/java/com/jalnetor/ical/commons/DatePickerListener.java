/*
 * Copies the date picked in a DatePickerDialog into its MyDatePicker's calendar, refreshes the
 * button label, then notifies the picker's change listener if one is set.
 */
package com.jalnetor.ical.commons;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DatePickerListener implements DatePickerDialog.OnDateSetListener {
	final MyDatePicker datePicker;

	DatePickerListener(MyDatePicker datePicker) {
		this.datePicker = datePicker;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Only year, month and day change; the calendar's time of day is kept.
		datePicker.date.set(year, month, day);
		datePicker.updateText();
		if (datePicker.dateChangeListener != null) {
			datePicker.dateChangeListener.onDateTimeSet(datePicker, datePicker.date.getTime());
		}
	}
}

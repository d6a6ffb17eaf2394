/*
 * Opens the platform date or time picker preset to the fields of a given Calendar and returns the
 * dialog already shown; the chosen values go to the listener.
 */
package com.jalnetor.commons;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;

public class PickerDialogs {

	public static DatePickerDialog showDatePicker(Context context, Calendar date,
			final DatePickerDialog.OnDateSetListener listener) {
		int year = date.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed unchanged.
		int month = date.get(Calendar.MONTH);
		int day = date.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = new DatePickerDialog(context, listener, year, month, day);
		dialog.show();
		return dialog;
	}

	public static TimePickerDialog showTimePicker(Context context, Calendar date,
			final TimePickerDialog.OnTimeSetListener listener) {
		int hour = date.get(Calendar.HOUR_OF_DAY);
		int minute = date.get(Calendar.MINUTE);

		// Whether the picker shows a 12- or 24-hour clock follows the user's system setting.
		TimePickerDialog dialog = new TimePickerDialog(context, listener, hour, minute, DateFormat.is24HourFormat(context));
		dialog.show();
		return dialog;
	}

}

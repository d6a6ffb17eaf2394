/*
 * A time-only picker. Its dialog opens at the hour and minute of the shared date. A chosen time
 * overwrites just those two fields, then the label is refreshed and the listener, if one is set,
 * is notified.
 */
package com.jalnetor.ical.commons;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TimePicker;

import java.util.Calendar;

public class MyTimePicker extends DateTimePicker {

	public MyTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTimePicker(Context context) {
		super(context);
	}

	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// The day, seconds and milliseconds keep their earlier values; only the hour and
			// minute change.
			date.set(Calendar.HOUR_OF_DAY, hourOfDay);
			date.set(Calendar.MINUTE, minute);
			updateText();
			if (dateChangeListener != null)
				dateChangeListener.onDateTimeSet(MyTimePicker.this, date.getTime());
		}
	};

	@Override
	protected AlertDialog createDialog(Context context) {
		// The dialog follows the device's 12- or 24-hour setting, matching the label.
		return new TimePickerDialog(context, timeSetListener, date.get(Calendar.HOUR_OF_DAY), date
				.get(Calendar.MINUTE), DateFormat.is24HourFormat(context));
	}

	@Override
	protected void updateText() {
		// Formats only the time and adds the 24-hour flag when the device setting asks for it, so
		// the label matches the dialog.
		int flags = DateUtils.FORMAT_SHOW_TIME;
		boolean is24HourFormat = DateFormat.is24HourFormat(getContext());
		if (is24HourFormat)
			flags |= DateUtils.FORMAT_24HOUR;
		setText(DateUtils.formatDateTime(getContext(), date.getTimeInMillis(), flags));
	}
}

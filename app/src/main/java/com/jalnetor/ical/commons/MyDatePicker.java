/*
 * A date-only DateTimePicker: a click opens a DatePickerDialog seeded from the shared calendar,
 * and DatePickerListener writes the choice back into that calendar and refreshes the label through
 * updateText.
 */
package com.jalnetor.ical.commons;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import java.util.Calendar;

public class MyDatePicker extends DateTimePicker {
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerListener(this);

	public MyDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyDatePicker(Context context) {
		super(context);
	}

	@Override
	protected AlertDialog createDialog(Context context) {
		// Reads date directly, so setDate must run before the button is clicked, since date starts
		// unset.
		return new DatePickerDialog(context, dateSetListener, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void updateText() {
		// Shows the abbreviated weekday and month plus the day and year, ordered by the device
		// locale, with no time of day.
		String text = DateUtils.formatDateTime(getContext(), date.getTimeInMillis(), DateUtils.FORMAT_ABBREV_MONTH
				| DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_SHOW_YEAR);
		setText(text);
	}
}

/*
 * A button that shows a date or time value and, when tapped, opens a dialog built by a subclass so
 * the user can change it. Subclasses supply createDialog and updateText. setDate stores the value
 * and refreshes the label through updateText, and the dialog reads the same protected date field,
 * so a date must be set before the button is tapped or read.
 */
package com.jalnetor.ical.commons;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.jalnetor.ical.callback.DateTimeListener;

import java.util.Calendar;
import java.util.Date;

public abstract class DateTimePicker extends Button {

	protected Calendar date;
	protected DateTimeListener dateChangeListener;

	public DateTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public DateTimePicker(Context context) {
		super(context);
		setup();
	}

	private void setup() {
		setOnClickListener(clickListener);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDialog();
		}
	};

	private void showDialog() {
		AlertDialog dialog = createDialog(getContext());
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	protected abstract AlertDialog createDialog(Context context);

	public Calendar getDate() {
		// Returns a copy, so callers can only change the picker's value through setDate.
		return (Calendar) date.clone();
	}

	protected abstract void updateText();

	public void setDate(Calendar date) {
		// Keeps the caller's Calendar itself, not a copy, so later edits to that object change
		// this value without refreshing the text.
		this.date = date;
		updateText();
	}

	public void setDate(Date date) {
		// Reuses the existing Calendar when there is one; otherwise it creates one in the default
		// zone and locale before applying the instant.
		if (this.date == null)
			this.date = Calendar.getInstance();
		this.date.setTime(date);
		updateText();
	}

	public void setDateChangeListener(DateTimeListener dateChangeListener) {
		this.dateChangeListener = dateChangeListener;
	}
}

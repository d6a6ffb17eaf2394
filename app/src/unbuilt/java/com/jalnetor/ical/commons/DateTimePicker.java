/*
 * Abstract button that holds a Calendar, shows it through the subclass's updateText and opens the
 * subclass's dialog when clicked. Subclass dialog listeners write the chosen value back into date
 * and notify dateChangeListener.
 */
package com.jalnetor.ical.commons;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.jalnetor.ical.listeners.DateChangeListener;

import java.util.Calendar;
import java.util.Date;

public abstract class DateTimePicker extends Button {
	/**
	 * Null until setDate is called; the subclass dialog and getDate read it directly.
	 */
	protected Calendar date;
	protected DateChangeListener dateChangeListener;

	public DateTimePicker(Context context) {
		super(context);
		setup();
	}

	public DateTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public void setDateChangeListener(DateChangeListener dateChangeListener) {
		this.dateChangeListener = dateChangeListener;
	}

	public void setDate(Calendar date) {
		// Keeps the caller's Calendar itself, so later changes on either side are shared.
		this.date = date;
		updateText();
	}

	public void setDate(Date date) {
		// Reuses the existing calendar, keeping its zone, and only replaces the instant.
		if (this.date == null) {
			this.date = Calendar.getInstance();
		}
		this.date.setTime(date);
		updateText();
	}

	public Calendar getDate() {
		// Returns a copy, so callers cannot change the shown date without going through setDate.
		return (Calendar) date.clone();
	}

	private void setup() {
		setOnClickListener(clickListener);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	/**
	 * Field initialisers run after Button's constructor and before setup(), so the listener exists
	 * when setup registers it.
	 */
	View.OnClickListener clickListener = new PickerClickListener(this);

	final void showDialog() {
		AlertDialog dialog = createDialog(getContext());
		// Tapping outside dismisses the dialog without a pick, so no date listener fires.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	protected abstract AlertDialog createDialog(Context context);

	protected abstract void updateText();
}

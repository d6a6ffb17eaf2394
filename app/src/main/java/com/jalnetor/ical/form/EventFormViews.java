/*
 * Holds references to the event form's widgets so the activity and EventFormReader work on one
 * shared set; it has no behaviour of its own.
 */
package com.jalnetor.ical.form;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnetor.ical.commons.MyDatePicker;
import com.jalnetor.ical.commons.MyTimePicker;

public class EventFormViews {
	/**
	 * Its adapter must be an AccountSpinner; EventFormReader casts the other spinners' adapters to
	 * their own spinner types.
	 */
	public Spinner calendarSpinner;
	public EditText titleEdit;
	public EditText descriptionEdit;
	public EditText locationEdit;
	public EditText extraEdit;
	public Spinner replySpinner;
	public MyDatePicker startDate;
	public MyDatePicker endDate;
	public MyTimePicker startTime;
	public MyTimePicker endTime;
	public CheckBox allDayCheck;
	public TextView zoneLabel;
	public Spinner zoneSpinner;
	public Spinner availabilitySpinner;
	public TextView availabilityLabel;
	public Spinner accessSpinner;
	public TextView accessLabel;
	public Spinner repeatSpinner;
	public TextView repeatLabel;
	/**
	 * Guests are read from its CheckBox children, each tagged with an Attendee2.
	 */
	public RelativeLayout guestLayout;
	public TextView cancelButton;
	public TextView saveButton;
}

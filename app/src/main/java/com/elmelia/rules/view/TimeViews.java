/*
 * Holds the any-time checkbox and the start and end time pickers.
 */
package com.elmelia.rules.view;

import android.widget.CheckBox;
import android.widget.TimePicker;

class TimeViews {

	public CheckBox anyTimeBox;
	public TimePicker startTimePicker;
	public TimePicker endTimePicker;

}

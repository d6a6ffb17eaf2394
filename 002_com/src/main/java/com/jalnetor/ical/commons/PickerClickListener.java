package com.jalnetor.ical.commons;

import android.view.View;

/**
 * Opens the picker's dialog when its button is tapped.
 */
class PickerClickListener implements View.OnClickListener {
	private final DateTimePicker picker;

	PickerClickListener(DateTimePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		picker.showDialog();
	}
}

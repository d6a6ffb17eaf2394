/*
 * Writes the end picker's hour and minute into the rule's end time, saves the rule on every
 * change, and refreshes the time editor.
 */
package com.elmelia.rules.view;

import android.widget.TimePicker;

class EndTimeChangeListener implements TimePicker.OnTimeChangedListener {

	final RuleEditorTime editor;

	EndTimeChangeListener(RuleEditorTime time) {
		editor = time;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		editor.rule.endTime.setHours(hourOfDay);
		editor.rule.endTime.setMinutes(minute);
		editor.rule.save();
		// While refreshViews is running, this nested call returns at once, so setting the picker
		// from the rule cannot loop.
		editor.refreshViews();
	}
}

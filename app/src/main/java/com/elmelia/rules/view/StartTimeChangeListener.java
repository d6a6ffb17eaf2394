/*
 * Copies the start picker's hour and minute into the rule's start time, saves the rule at once and
 * asks the time editor to refresh.
 */
package com.elmelia.rules.view;

import android.widget.TimePicker;

class StartTimeChangeListener implements TimePicker.OnTimeChangedListener {

	final RuleEditorTime editor;

	StartTimeChangeListener(RuleEditorTime time) {
		editor = time;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		editor.rule.startTime.setHours(hourOfDay);
		editor.rule.startTime.setMinutes(minute);
		editor.rule.save();
		editor.refreshViews();
	}
}

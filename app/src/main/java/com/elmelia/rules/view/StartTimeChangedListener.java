/*
 * Writes each time picker change into the rule's start time, saves the rule right away and redraws
 * the time editor.
 */
package com.elmelia.rules.view;

import android.widget.TimePicker;

class StartTimeChangedListener implements TimePicker.OnTimeChangedListener {

	final RuleEditorTime time;

	StartTimeChangedListener(RuleEditorTime time) {
		this.time = time;
	}

	@Override
	public void onTimeChanged(TimePicker timePicker, int hour, int minutes) {
		time.rule.startTime.setHours(hour);
		time.rule.startTime.setMinutes(minutes);
		time.rule.save();
		time.refreshViews();
	}

}

/*
 * Writes each time picker change into the rule's end time, saves the rule right away and redraws
 * the time editor.
 */
package com.elmelia.rules.view;

import android.widget.TimePicker;

class EndTimeChangedListener implements TimePicker.OnTimeChangedListener {

	final RuleEditorTime time;

	EndTimeChangedListener(RuleEditorTime time) {
		this.time = time;
	}

	@Override
	public void onTimeChanged(TimePicker timePicker, int hour, int minutes) {
		time.rule.endTime.setHours(hour);
		time.rule.endTime.setMinutes(minutes);
		time.rule.save();
		time.refreshViews();
	}

}

/*
 * Each instance is bound to one day button, and every click toggles the day at its fixed index in
 * the days editor.
 */
package com.elmelia.rules.view;

import android.view.View;

class DayClickListener implements View.OnClickListener {

	final RuleEditorDays editor;
	private final int dayIndex;

	DayClickListener(RuleEditorDays days, int dayIndex) {
		editor = days;
		this.dayIndex = dayIndex;
	}

	@Override
	public void onClick(View v) {
		editor.toggleDay(dayIndex);
	}
}

/*
 * Passes the position chosen in the days spinner to RuleEditorDays.selectPreset; when the
 * selection is cleared, nothing happens.
 */
package com.elmelia.rules.view;

import android.view.View;
import android.widget.AdapterView;

class DaysSpinnerListener implements AdapterView.OnItemSelectedListener {

	final RuleEditorDays editor;

	DaysSpinnerListener(RuleEditorDays days) {
		editor = days;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		editor.selectPreset(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}

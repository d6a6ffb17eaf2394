/*
 * Stores the any-time checkbox state in the rule and saves it at once, then refreshes the time
 * editor so both pickers are enabled or disabled to match.
 */
package com.elmelia.rules.view;

import android.widget.CompoundButton;

class AnyTimeCheckListener implements CompoundButton.OnCheckedChangeListener {

	final RuleEditorTime editor;

	AnyTimeCheckListener(RuleEditorTime time) {
		editor = time;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		editor.rule.isAnyTime = isChecked;
		editor.rule.save();
		editor.refreshViews();
	}
}

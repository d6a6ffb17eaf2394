/*
 * Stores the any-time check box into the edited rule, saves it at once and refreshes the time
 * editor's views to match.
 */
package com.elmelia.rules.view;

import android.widget.CompoundButton;

class AnyTimeCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final RuleEditorTime time;

	AnyTimeCheckedListener(RuleEditorTime time) {
		this.time = time;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		time.rule.isAnyTime = isChecked;
		time.rule.save();
		time.refreshViews();
	}

}

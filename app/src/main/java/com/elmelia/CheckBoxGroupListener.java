/*
 * Forwards only check events to the group and ignores uncheck events, including those the group
 * causes itself, so unchecking the other boxes cannot loop back.
 */
package com.elmelia;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class CheckBoxGroupListener implements OnCheckedChangeListener {

	final CheckBoxGroup group;

	CheckBoxGroupListener(CheckBoxGroup group) {
		this.group = group;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			group.uncheckOthers(buttonView);
		}
	}
}

/*
 * Makes check boxes act like radio buttons: one shared listener is set on every box, and checking
 * any box unchecks all the others.
 */
package com.elmelia;

import android.widget.CheckBox;
import android.widget.CompoundButton;

public class CheckBoxGroup {

	private CheckBox[] boxes;

	public CheckBoxGroup(CheckBox... boxes) {
		this.boxes = boxes;
		CheckBoxGroupListener listener = new CheckBoxGroupListener(this);
		for (CheckBox checkBox: boxes) {
			checkBox.setOnCheckedChangeListener(listener);
		}
	}

	protected void uncheckOthers(CompoundButton buttonView) {
		for (CheckBox checkBox : boxes) {
			if (!checkBox.equals(buttonView)) {
				checkBox.setChecked(false);
			}
		}
	}
}

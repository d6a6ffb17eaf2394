/*
 * A checkbox binding that keeps a checked flag while detached and reads the widget once a CheckBox
 * view is attached.
 */
package com.jalnetor.commons.binding;

import android.view.View;
import android.widget.CheckBox;

public class CheckBoxBinding extends ValueBinding {
	private CheckBox checkBox;
	private boolean checked;

	@Override
	protected void setView(View view) {
		super.setView(view);
		if (view instanceof CheckBox)
			checkBox = (CheckBox) view;
	};

	public void setChecked(boolean value) {
		checked = value;
		if (hasView())
			checkBox.setChecked(value);
	}

	public boolean isChecked() {
		// The field is always written by setChecked, but once attached the widget's own state is
		// reported.
		return hasView() ? checkBox.isChecked() : checked;
	}

	@Override
	public void performClick() {
		// Detached, a click flips the stored state before the listeners run, so they see the new
		// value.
		if (!hasView())
			setChecked(!isChecked());
		super.performClick();
	}
}

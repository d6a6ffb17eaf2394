/*
 * Shows a RadioChoiceDialog over a ColorListAdapter, with pickedColor preselected. On OK,
 * ColorPickerOkListener reads the selection from the dialog field and passes it to notifyPicked,
 * which forwards it to the listener if one is set. The dialog field is assigned in show, and the
 * listener is read only at click time.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;

import com.jalnetor.commons.utils.ContextUtils;
import com.elmelia.Strings;

public class ColorPickerDialog {
	private Activity activity;
	RadioChoiceDialog dialog;
	private boolean allowDefault;
	private IntegerCallback listener;

	public ColorPickerDialog(Activity activity, boolean allowDefault) {
		this.activity = activity;
		this.allowDefault = allowDefault;
	}

	public void setListener(IntegerCallback listener) {
		this.listener = listener;
	}

	final void notifyPicked(Integer picked) {
		if (listener != null) {
			listener.accept(picked);
		}
	}

	public void show(Integer pickedColor) {
		Context wrapper = ContextUtils.wrap(activity);
		this.dialog = new RadioChoiceDialog(activity, pickedColor);
		this.dialog.setAdapter(new ColorListAdapter(wrapper, allowDefault));
		this.dialog.setTitle(Strings.colorPickerTitle());
		this.dialog.setPositiveButton(new ColorPickerOkListener(this));
		this.dialog.show();
	}
}

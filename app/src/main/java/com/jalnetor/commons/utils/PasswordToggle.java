/*
 * Binds a checkbox to an EditText so that clicks switch the text between masked and shown. Masked
 * means a PasswordTransformationMethod is set. Shown means no transformation method, and
 * togglePassword reads that to pick the next state.
 */
package com.jalnetor.commons.utils;

import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class PasswordToggle {
	public static void bindPasswordToggle(CheckBox checkBox, EditText editText, boolean clearOnFirstClick) {
		checkBox.setOnClickListener(new PasswordToggleListener(clearOnFirstClick, checkBox, editText));
		// Sets the starting mask from the box's current checked state, since the listener only
		// reacts to later clicks.
		if (checkBox.isChecked())
			showPassword(editText);
		else
			hidePassword(editText);
	}

	/** Hide the EditText's text **/
	private static void hidePassword(TextView editText) {
		editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	/** Show the EditText's text **/
	private static void showPassword(TextView editText) {
		editText.setTransformationMethod(null);
	}

	/** Change the EditText's showing state **/
	static void togglePassword(TextView editText) {
		if (editText.getTransformationMethod() == null)
			hidePassword(editText);
		else
			showPassword(editText);
	}
}

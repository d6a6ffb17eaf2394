/*
 * Click handler that flips an EditText between masked and shown text, keeping the cursor and
 * selection in place and refocusing the field. It can also clear the text on the first click.
 */
package com.jalnetor.commons.utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

class PasswordToggleListener implements View.OnClickListener {

	private final boolean clearOnFirstClick;
	private final CheckBox checkBox;
	private final EditText editText;

	PasswordToggleListener(boolean clearOnFirstClick, CheckBox checkBox, EditText editText) {
		this.clearOnFirstClick = clearOnFirstClick;
		this.checkBox = checkBox;
		this.editText = editText;
	}

	@Override
	public void onClick(View view) {
		if (clearOnFirstClick) {
			// A non-null checkbox tag records that the first click already happened, so the clear
			// runs once for each checkbox.
			if (checkBox.getTag() == null) {
				editText.setText("");

				checkBox.setTag("some-value");
			}
		}

		int selectionStart = editText.getSelectionStart();
		int selectionEnd = editText.getSelectionEnd();

		PasswordToggle.togglePassword(editText);

		editText.setSelection(selectionStart, selectionEnd);

		editText.requestFocus();
	}

}

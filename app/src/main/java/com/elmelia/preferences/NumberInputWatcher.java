/*
 * Validates an integer field on each edit. Every pass clears the message and sets valid, then
 * rejects text that does not parse, zero, and values below 5 when enforceMinimum is set. isValid
 * reports the result of the latest edit.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.elmelia.Strings;

public class NumberInputWatcher implements TextWatcher {
	private EditText input;
	private TextView message;
	private boolean valid;
	private boolean enforceMinimum;

	public NumberInputWatcher(EditText input, TextView message, boolean enforceMinimum) {
		this.input = input;
		this.message = message;
		this.enforceMinimum = enforceMinimum;
	}

	public boolean isValid() {
		return valid;
	}

	@Override
	public void afterTextChanged(Editable s) {
		message.setText("");
		valid = true;

		// After a parse failure -1 remains, so the zero and minimum checks are skipped. Empty text
		// therefore shows only the invalid-number message.
		int result = -1;
		String text = s.toString();
		try {
			result = Integer.parseInt(text);
		} catch (NumberFormatException exc) {
			message.setText(Strings.invalidNumber());
			valid = false;
		}

		if (result == 0) {
			message.setText(Strings.zeroNotAllowed());
			valid = false;
		}

		// Example with enforceMinimum: 3 is too small, 5 passes.
		if (result > 0 && enforceMinimum && result < 5) {
			message.setText(Strings.valueTooSmall());
			valid = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

package com.elmelia.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Any edit of a watched field makes the validator check every field again.
 */
class FieldTextWatcher implements TextWatcher {
	final FieldValidator validator;

	FieldTextWatcher(FieldValidator validator) {
		this.validator = validator;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		validator.updateState();
	}
}

/*
 * Marks the compose text as changed on every edit. Only onTextChanged acts; the other two
 * TextWatcher callbacks are empty, and nothing here resets the flag.
 */
package com.elmelia.activity.messagecompose;

import android.text.Editable;
import android.text.TextWatcher;

class ComposeTextWatcher implements TextWatcher {
	final MessageComposeActivity activity;

	ComposeTextWatcher(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.textChanged = true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

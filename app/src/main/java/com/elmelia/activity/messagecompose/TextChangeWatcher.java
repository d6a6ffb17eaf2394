/*
 * Sets the activity's reloadNeeded flag to true on every text change reported through
 * onTextChanged; beforeTextChanged and afterTextChanged are empty, so the edited text itself is
 * never read.
 */
package com.elmelia.activity.messagecompose;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeWatcher implements TextWatcher {
	final MessageComposeActivity owner;

	TextChangeWatcher(MessageComposeActivity owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		owner.reloadNeeded = true;
	}
}

/*
 * Forwards every completed edit to its owning binder so the binder filters again; the before and
 * during callbacks do nothing.
 */
package com.elmelia;

import android.text.Editable;
import android.text.TextWatcher;

class AutoCompleteTextWatcher implements TextWatcher {

	final AutoCompleteBinder owner;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs once the editable holds its new content, so the filter sees the final text.
		owner.refresh();
	}

	AutoCompleteTextWatcher(AutoCompleteBinder owner) {
		this.owner = owner;
	}
}

/*
 * Text watcher that records whether the text ever changed. The first onTextChanged sets a flag
 * that then stays true for the watcher's life.
 */
package com.jalnetor.commons.utils;

import android.text.Editable;
import android.text.TextWatcher;

public class TextChangeWatcher implements TextWatcher {

	private boolean changed;

	public boolean isChanged() {
		return changed;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		changed = true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

/*
 * Watches the name field of a TextInputDialog and rechecks its OK button after every edit. The
 * other two callbacks do nothing.
 */
package com.jalnetor.commons.tasks;

import android.text.Editable;
import android.text.TextWatcher;

class NameTextWatcher implements TextWatcher {

	final TextInputDialog owner;

	NameTextWatcher(TextInputDialog aOwner) {
		owner = aOwner;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public void beforeTextChanged(CharSequence aS, int aStart, int aCount, int aAfter) {

	}

	public void afterTextChanged(Editable aS) {
		owner.updateOkButton();
	}
}

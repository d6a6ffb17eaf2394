/*
 * Keeps the To row's label in step with its text: after every edit it asks the owning compose
 * views to re-check label visibility, while the other two callbacks do nothing.
 */
package com.elmelia.activity.messagecompose;

import android.text.Editable;
import android.text.TextWatcher;

class RecipientTextWatcher implements TextWatcher {
	final MessageComposeViews owner;

	RecipientTextWatcher(MessageComposeViews owner) {
		this.owner = owner;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.updateLabelVisibility(owner.toRow);
	}
}

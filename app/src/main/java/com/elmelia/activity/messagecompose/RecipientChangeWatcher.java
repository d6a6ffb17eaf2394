/*
 * After each edit to one recipient row's text, asks the owner to refresh that row's label and
 * remove-button visibility. The other two watcher callbacks do nothing.
 */
package com.elmelia.activity.messagecompose;

import android.text.Editable;
import android.text.TextWatcher;

class RecipientChangeWatcher implements TextWatcher {
	private final RecipientRow row;
	final MessageComposeViews owner;

	RecipientChangeWatcher(MessageComposeViews owner, RecipientRow row) {
		this.owner = owner;
		this.row = row;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.updateLabelVisibility(row);
		owner.updateRemoveVisibility(row);
	}
}

/*
 * Text watcher that calls the group editor's saveName on every onTextChanged, so each edit
 * triggers a save. It passes no text, and its other two callbacks do nothing.
 */
package com.elmelia.activity.addressbook;

import android.text.Editable;
import android.text.TextWatcher;

class GroupNameWatcher implements TextWatcher {
	
	final GroupEditorActivity activity;
	
	GroupNameWatcher(GroupEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.saveName();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

	@Override
	public void afterTextChanged(Editable s) {}

}

/*
 * Text watcher that reruns TextViewValidator.validateMinLength for one text view and its index
 * after every edit. The other two callbacks do nothing.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class TextViewIndexWatcher implements TextWatcher {
	private int index;
	private TextView view;

	/**
	 * Creates the watcher and registers it on the view in one step. It returns the watcher, which
	 * removeTextChangedListener needs in order to detach it.
	 */
	public static TextWatcher attach(TextView view, int index) {
		TextViewIndexWatcher watcher = new TextViewIndexWatcher(view, index);
		view.addTextChangedListener(watcher);
		return watcher;
	}

	public TextViewIndexWatcher(TextView view, int index) {
		this.view = view;
		this.index = index;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Validation runs once the edit is complete, so it sees the final text of each change.
		TextViewValidator.validateMinLength(view, index);
	}
}

/*
 * Writes each edit of a text field straight into one ValueHolder's value. Because it holds the
 * item itself rather than an index, its target does not move if the list changes.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;

import com.elmelia.ad.ValueHolder;

class SubjectTextWatcher implements TextWatcher {
	final SubjectListAdapter adapter;
	private final ValueHolder item;

	SubjectTextWatcher(SubjectListAdapter adapter, ValueHolder item) {
		this.adapter = adapter;
		this.item = item;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This runs during each change, so value follows every keystroke. The before and after
		// callbacks do nothing.
		this.item.value = s.toString();
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void afterTextChanged(Editable s) {
	}
}

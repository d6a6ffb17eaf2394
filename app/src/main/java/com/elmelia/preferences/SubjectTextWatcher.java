/*
 * Copies each edit of a subject field straight into that row's holder, so it keeps tracking the
 * same entry even when removals shift positions.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;

import com.elmelia.holders.Holder;

class SubjectTextWatcher implements TextWatcher {
	final SubjectListAdapter adapter;
	private final Holder subject;

	SubjectTextWatcher(SubjectListAdapter __adapter, Holder value) {
		adapter = __adapter;
		this.subject = value;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		subject.value = s.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

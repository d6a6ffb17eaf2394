package com.elmelia.links;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the links of text being written clickable: after each change the links are found again.
 */
public class LinkTextWatcher implements TextWatcher {
	private final Activity activity;

	public LinkTextWatcher(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		LinkUtils.linkify(activity, s);
	}
}

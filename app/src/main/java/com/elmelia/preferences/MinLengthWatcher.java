/*
 * TextWatcher that re-runs InputValidation.validateLength after every edit, updating the error
 * icon on the same TextView it watches.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class MinLengthWatcher implements TextWatcher {
	private TextView textView;
	private int minLength;
	private boolean allowBlank;
	
	/**
	 * Blank text counts as invalid with this overload.
	 */
	public static TextWatcher attach(TextView textView, int minLength) {
		return attach(textView, minLength, false);
	}
	
	/**
	 * Registers the watcher on the view and returns it so the caller can remove it later.
	 */
	public static TextWatcher attach(TextView textView, int minLength, boolean allowBlank) {
		MinLengthWatcher watcher = new MinLengthWatcher(textView, minLength, allowBlank);
		textView.addTextChangedListener(watcher);
		return watcher;
	}
	
	public MinLengthWatcher(TextView textView, int minLength, boolean allowBlank) {
		this.textView = textView;
		this.minLength = minLength;
		this.allowBlank = allowBlank;
	}
	
	/**
	 * Only the after-edit callback acts, so validation sees the final text.
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		InputValidation.validateLength(textView, minLength, allowBlank);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

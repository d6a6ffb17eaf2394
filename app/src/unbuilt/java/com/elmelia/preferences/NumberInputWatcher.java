/*
 * TextWatcher that re-runs InputValidation.validateInteger with a fixed minimum after each edit,
 * updating the error icon on the watched view.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class NumberInputWatcher implements TextWatcher {
	private TextView textView;
	private int minValue;
	
	/**
	 * The watcher is not returned, so a caller has no reference with which to remove it later.
	 */
	public static void attach(TextView textView, int minValue) {
		NumberInputWatcher watcher = new NumberInputWatcher(textView, minValue);
		textView.addTextChangedListener(watcher);
	}
	
	public NumberInputWatcher(TextView textView, int minValue) {
		this.textView = textView;
		this.minValue = minValue;
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
		InputValidation.validateInteger(textView, minValue);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

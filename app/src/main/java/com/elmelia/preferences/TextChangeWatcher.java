/*
 * Re-runs TextViewValidator.validateNumberAtLeast on the watched view after every edit, using the
 * stored resource id. The other two TextWatcher callbacks are empty. attach builds a watcher and
 * registers it on the view in one call.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class TextChangeWatcher implements TextWatcher {

	private TextView textView;
	private int resId;

	public static void attach(TextView numberView, int resId) {
		numberView.addTextChangedListener(new TextChangeWatcher(numberView, resId));
	}

	public TextChangeWatcher(TextView numberView, int resId) {
		this.textView = numberView;
		this.resId = resId;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		TextViewValidator.validateNumberAtLeast(textView, resId);
	}

}

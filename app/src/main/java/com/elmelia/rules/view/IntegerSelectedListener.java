/*
 * Hands an integer delivered through the preference callback to the rule editor's setLedColor.
 */
package com.elmelia.rules.view;

import com.elmelia.preferences.IntegerCallback;

class IntegerSelectedListener implements IntegerCallback {
	final RuleEditorActivity activity;

	IntegerSelectedListener(RuleEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(Integer value) {
		activity.setLedColor(value);
	}
}

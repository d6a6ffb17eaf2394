/*
 * Opens a text input dialog filled with the current rule name when the name preference is clicked;
 * the positive button goes to NameDialogListener, which saves the change.
 */
package com.elmelia.rules.view;

import android.preference.Preference;

import com.elmelia.InputDialog;
import com.elmelia.Strings;

class NamePreferenceClickListener implements Preference.OnPreferenceClickListener {
	final RuleEditorActivity activity;

	NamePreferenceClickListener(RuleEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		final InputDialog dialog = new InputDialog(activity);
		dialog.setTitle((CharSequence) Strings.ruleNameTitle());
		dialog.setText(activity.rule.name);
		dialog.setPositiveListener(new NameDialogListener(this, dialog));
		dialog.display();

		// Returning true marks the click as handled.
		return true;
	}
}

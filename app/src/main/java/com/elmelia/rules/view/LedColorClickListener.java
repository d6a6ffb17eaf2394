/*
 * Shows the editor's LED color picker, starting from the rule's current LED color, and returns
 * true so the click counts as handled.
 */
package com.elmelia.rules.view;

import android.preference.Preference;

class LedColorClickListener implements Preference.OnPreferenceClickListener {

	final RuleEditorActivity editor;

	LedColorClickListener(RuleEditorActivity editor) {
		this.editor = editor;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		this.editor.ledColorPicker.show(this.editor.rule.ledColor);
		return true;
	}

}

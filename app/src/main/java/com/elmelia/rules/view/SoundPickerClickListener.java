/*
 * Opens the editor's ringtone picker, starting from the rule's current sound URI, and returns true
 * so the preference click counts as handled.
 */
package com.elmelia.rules.view;

import android.preference.Preference;

class SoundPickerClickListener implements Preference.OnPreferenceClickListener {

	final RuleEditorActivity editor;

	SoundPickerClickListener(RuleEditorActivity editor) {
		this.editor = editor;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		this.editor.ringtonePicker.pick(this.editor.rule.soundUri);
		return true;
	}

}

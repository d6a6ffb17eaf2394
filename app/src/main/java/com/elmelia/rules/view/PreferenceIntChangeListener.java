/*
 * Parses the preference's new string value as an int and passes it to setNotificationIcon; a
 * non-numeric string makes parseInt throw, and true accepts the change.
 */
package com.elmelia.rules.view;

import android.preference.Preference;

class PreferenceIntChangeListener implements Preference.OnPreferenceChangeListener {

	final RuleEditorActivity editor;

	PreferenceIntChangeListener(RuleEditorActivity editor) {
		this.editor = editor;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		this.editor.setNotificationIcon(Integer.parseInt((String) newValue));
		return true;
	}

}

/*
 * Opens the connection management screen for the rule's email and seeds it with the rule's two
 * connection mode fields, its sleep mode and its mail check interval; returning true consumes the
 * preference click.
 */
package com.elmelia.rules.view;

import android.preference.Preference;

import com.elmelia.preferences.ConnectionManagementActivity;

class ConnectionSettingsClickListener implements Preference.OnPreferenceClickListener {

	final RuleEditorActivity editor;

	ConnectionSettingsClickListener(RuleEditorActivity editor) {
		this.editor = editor;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		ConnectionManagementActivity.startForResult(this.editor.asActivity(), this.editor.rule.email, 21,
				this.editor.rule.connectionModeOnWifi,
				this.editor.rule.connectionMode, this.editor.rule.sleepMode,
				this.editor.rule.checkMailInterval);
		return true;
	}

}

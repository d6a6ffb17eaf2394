/*
 * One instance is shared by all four notification checkboxes, and any toggle asks the editor to
 * save every box back to the rule.
 */
package com.elmelia.rules.view;

import android.widget.CompoundButton;

class NotificationCheckListener implements CompoundButton.OnCheckedChangeListener {

	final RuleEditorNotifications editor;

	NotificationCheckListener(RuleEditorNotifications editor) {
		this.editor = editor;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		editor.saveToRule();
	}
}

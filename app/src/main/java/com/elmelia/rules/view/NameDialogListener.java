/*
 * Handles the rename dialog's positive button: reads the typed name, does nothing for null or
 * empty input, and otherwise stores it as the rule's name and saves it.
 */
package com.elmelia.rules.view;

import android.content.DialogInterface;

import com.elmelia.InputDialog;

class NameDialogListener implements DialogInterface.OnClickListener {
	final NamePreferenceClickListener listener;
	private final InputDialog dialog;

	NameDialogListener(NamePreferenceClickListener listener, InputDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dlg, int which) {
		String name = dialog.getText();

		if (name == null) {
			return;
		}
		if (name.length() == 0) {
			return;
		}

		listener.activity.rule.name = name;
		listener.activity.rule.save();
		// Reloads the rule so the editor shows the new name.
		listener.activity.reloadRule();
	}

}

package com.elmelia.rules.view;

import android.content.DialogInterface;

/**
 * Closes the icon list without changing the rule's icon.
 */
class IconDialogCancelListener implements DialogInterface.OnClickListener {
	final RuleEditorActions actions;

	IconDialogCancelListener(RuleEditorActions actions) {
		this.actions = actions;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Applies the icon picked in a list dialog, using the clicked row as an index into iconValues,
 * then closes the dialog.
 */
package com.elmelia.rules.view;

import android.content.DialogInterface;

class IconChosenListener implements DialogInterface.OnClickListener {
	final RuleEditorActions actions;

	IconChosenListener(RuleEditorActions actions) {
		this.actions = actions;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog's rows must be in the same order as iconValues, or the wrong icon is set.
		actions.setIcon(actions.iconValues[which]);
		dialog.dismiss();
	}

}

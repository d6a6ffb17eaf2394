/*
 * Calls the editor actions' updateMoveTarget whenever the bound check box flips; the new checked
 * value itself is not passed on.
 */
package com.elmelia.rules.view;

import android.widget.CompoundButton;

class ToggleFirstListener implements CompoundButton.OnCheckedChangeListener {

	final RuleEditorActions actions;

	ToggleFirstListener(RuleEditorActions actions) {
		this.actions = actions;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		actions.updateMoveTarget();
	}

}

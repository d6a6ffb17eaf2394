/*
 * Calls the editor actions' updateSound whenever the bound check box flips; the new checked value
 * itself is not passed on.
 */
package com.elmelia.rules.view;

import android.widget.CompoundButton;

class ToggleSecondListener implements CompoundButton.OnCheckedChangeListener {

	final RuleEditorActions actions;

	ToggleSecondListener(RuleEditorActions actions) {
		this.actions = actions;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		actions.updateSound();
	}

}

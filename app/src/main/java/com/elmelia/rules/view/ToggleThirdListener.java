/*
 * Calls the editor actions' updateIcon whenever the bound check box flips; the new checked value
 * itself is not passed on.
 */
package com.elmelia.rules.view;

import android.widget.CompoundButton;

class ToggleThirdListener implements CompoundButton.OnCheckedChangeListener {

	final RuleEditorActions actions;

	ToggleThirdListener(RuleEditorActions actions) {
		this.actions = actions;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		actions.updateIcon();
	}

}

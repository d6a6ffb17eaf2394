/*
 * Opens the icon choice dialog, passing it the rule's current notification icon.
 */
package com.elmelia.rules.view;

import android.view.View;

class IconClickListener implements View.OnClickListener {
	final RuleEditorActions actions;

	IconClickListener(RuleEditorActions actions) {
		this.actions = actions;

	}

	@Override
	public void onClick(View v) {
		actions.showIconDialog(actions.rule.notificationIcon);
	}
}

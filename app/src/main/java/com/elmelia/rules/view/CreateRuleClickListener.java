/*
 * Opens the new-rule name dialog when the rules list's create button is clicked.
 */
package com.elmelia.rules.view;

import android.view.View;

class CreateRuleClickListener implements View.OnClickListener {

	final RulesListActivity activity;

	CreateRuleClickListener(RulesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showNewRuleDialog();
	}

}

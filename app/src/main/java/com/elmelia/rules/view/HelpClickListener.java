/*
 * Shows the help page for the current rule group when the help button is clicked.
 */
package com.elmelia.rules.view;

import android.view.View;

class HelpClickListener implements View.OnClickListener {

	final RulesListActivity activity;

	HelpClickListener(RulesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showHelp();
	}

}

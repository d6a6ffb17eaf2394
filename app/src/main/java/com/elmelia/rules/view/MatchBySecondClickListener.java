/*
 * Calls the match-by editor's addSender when the bound view is clicked.
 */
package com.elmelia.rules.view;

import android.view.View;

class MatchBySecondClickListener implements View.OnClickListener {

	final RuleEditorMatchBy matchBy;

	MatchBySecondClickListener(RuleEditorMatchBy matchBy) {
		this.matchBy = matchBy;
	}

	@Override
	public void onClick(View v) {
		matchBy.addSender();
	}

}

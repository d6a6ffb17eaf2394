/*
 * Calls the match-by editor's addSubject when the bound view is clicked.
 */
package com.elmelia.rules.view;

import android.view.View;

class MatchByFirstClickListener implements View.OnClickListener {

	final RuleEditorMatchBy matchBy;

	MatchByFirstClickListener(RuleEditorMatchBy matchBy) {
		this.matchBy = matchBy;
	}

	@Override
	public void onClick(View v) {
		matchBy.addSubject();
	}

}

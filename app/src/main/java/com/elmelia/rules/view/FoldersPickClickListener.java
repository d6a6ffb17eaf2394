/*
 * Launches the folders list activity for a result from the rule editor's actions screen, passing
 * the edited rule's email address.
 */
package com.elmelia.rules.view;

import android.view.View;

import com.elmelia.activity.folderslist.FoldersListActivity;

class FoldersPickClickListener implements View.OnClickListener {

	final RuleEditorActions actions;

	FoldersPickClickListener(RuleEditorActions actions) {
		this.actions = actions;
	}

	@Override
	public void onClick(View v) {
		FoldersListActivity.launchForResult(actions.asActivity(), 11, actions.rule.email, "/", 1);
	}

}

/*
 * Routes the create button's click to RulesListActivity.initTheme, which shows the new-rule
 * confirmation dialog.
 */
package com.elmelia.rules.view;

import android.view.View;

class CreateRuleClickListener implements View.OnClickListener {

	final RulesListActivity editor;

	CreateRuleClickListener(RulesListActivity editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.initTheme();
	}
}

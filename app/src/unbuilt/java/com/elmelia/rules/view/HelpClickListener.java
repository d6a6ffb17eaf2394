/*
 * Routes the help button's click to RulesListActivity.getThemeId, which opens the help page for
 * the group.
 */
package com.elmelia.rules.view;

import android.view.View;

class HelpClickListener implements View.OnClickListener {

	final RulesListActivity editor;

	HelpClickListener(RulesListActivity editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.getThemeId();
	}
}

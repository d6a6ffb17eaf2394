/*
 * Forwards clicks to RuleEditorMatchBy.addSender, which appends an empty sender row and redraws
 * the list.
 */
package com.elmelia.rules.view;

import android.view.View;

class AddSenderClickListener implements View.OnClickListener {

	final RuleEditorMatchBy editor;

	AddSenderClickListener(RuleEditorMatchBy matchByActivity) {
		this.editor = matchByActivity;
	}

	@Override
	public void onClick(View v) {
		editor.addSender();
	}
}

/*
 * Forwards clicks to RuleEditorMatchBy.addSubject, which appends an empty subject row and redraws
 * the list.
 */
package com.elmelia.rules.view;

import android.view.View;

class AddSubjectClickListener implements View.OnClickListener {

	final RuleEditorMatchBy editor;

	AddSubjectClickListener(RuleEditorMatchBy matchByActivity) {
		this.editor = matchByActivity;
	}

	@Override
	public void onClick(View v) {
		editor.addSubject();
	}
}

/*
 * Enables the editor's save button when the editor holds at least one character and disables it
 * when it is empty, checking again after every edit; the other two callbacks do nothing.
 */
package com.elmelia.templates;

import android.text.Editable;
import android.text.TextWatcher;

class EditorTextWatcher implements TextWatcher {

	final QuickResponseEditorDialog editor;

	EditorTextWatcher(QuickResponseEditorDialog editor) {
		this.editor = editor;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		editor.views.saveButton.setEnabled(editor.hasText());
	}
}

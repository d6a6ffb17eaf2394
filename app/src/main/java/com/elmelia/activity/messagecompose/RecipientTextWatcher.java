/*
 * After every edit of the watched field, asks the controller to hide the To label when the To
 * editor has text and show it when the editor is empty.
 */
package com.elmelia.activity.messagecompose;

import android.text.Editable;
import android.text.TextWatcher;

class RecipientTextWatcher implements TextWatcher {

	final ComposeFieldsController compose;

	RecipientTextWatcher(ComposeFieldsController composeFieldsController) {
		this.compose = composeFieldsController;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		compose.updateLabelVisibility(compose.toRow);
	}
}

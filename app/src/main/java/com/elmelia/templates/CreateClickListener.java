/*
 * Opens the editor dialog on a fresh, unsaved response when the create button is clicked.
 */
package com.elmelia.templates;

import android.view.View;

class CreateClickListener implements View.OnClickListener {

	final QuickResponseListActivity activity;

	CreateClickListener(QuickResponseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.openNewEditor();
	}
}

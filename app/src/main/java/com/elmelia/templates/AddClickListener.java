/*
 * Click handler for the add button that forwards every click to the list activity's openNewEditor.
 */
package com.elmelia.templates;

import android.view.View;

class AddClickListener implements View.OnClickListener {
	final QuickResponseListActivity activity;

	AddClickListener(QuickResponseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.openNewEditor();
	}
}

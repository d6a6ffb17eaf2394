/*
 * Forwards clicks on the all checkbox to toggleAll, which copies its new state to the other
 * checkboxes.
 */
package com.elmelia.importexport;

import android.view.View;

class ToggleAllClickListener implements View.OnClickListener {
	final ImportExportActivity activity;

	ToggleAllClickListener(ImportExportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleAll();
	}
}

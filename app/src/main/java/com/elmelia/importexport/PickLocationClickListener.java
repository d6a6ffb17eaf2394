/*
 * Forwards clicks on the change-location button to pickLocation, which opens a folder or file
 * chooser.
 */
package com.elmelia.importexport;

import android.view.View;

class PickLocationClickListener implements View.OnClickListener {
	final ImportExportActivity activity;

	PickLocationClickListener(ImportExportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pickLocation();
	}
}

/*
 * Forwards clicks on the next button to runAndFinish, which performs the action and closes the
 * screen.
 */
package com.elmelia.importexport;

import android.view.View;

class RunClickListener implements View.OnClickListener {
	final ImportExportActivity activity;

	RunClickListener(ImportExportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.runAndFinish();
	}
}

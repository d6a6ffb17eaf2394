/*
 * Reports RESULT_OK and closes the activity; runExport passes it as its finishing action.
 */
package com.elmelia.importexport;

import android.app.Activity;

class FinishImportAction implements Runnable {

	final ImportExportActivity activity;

	FinishImportAction(ImportExportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	
}

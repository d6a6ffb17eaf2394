/*
 * Passes each error to the activity's reportError, which opens ContactViewer; runExport uses it
 * for failures.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.progress.ErrorListener;

class ReportErrorListener implements ErrorListener {

	final ImportExportActivity activity;

	ReportErrorListener(ImportExportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(Exception e) {
		activity.reportError(e);
	}

	
}

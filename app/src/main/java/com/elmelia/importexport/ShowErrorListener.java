/*
 * Forwards errors to the activity's reportError the same way; runImport uses it as its error
 * listener.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.progress.ErrorListener;

class ShowErrorListener implements ErrorListener {

	final ImportExportActivity activity;

	ShowErrorListener(ImportExportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(Exception e) {
		activity.reportError(e);
	}

	
}

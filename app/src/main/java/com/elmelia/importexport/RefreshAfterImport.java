/*
 * Calls the activity's refreshLists, then checks every box through setAllChecked(true).
 */
package com.elmelia.importexport;

class RefreshAfterImport implements Runnable {

	final ImportExportActivity activity;

	RefreshAfterImport(ImportExportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshLists();
		activity.setAllChecked(true);
	}

	
}

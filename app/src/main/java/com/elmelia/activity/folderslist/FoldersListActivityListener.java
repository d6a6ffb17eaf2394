/*
 * Logs each resolved type against this listener through MemoryTracker; the activity field is kept
 * but not used here.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.ClassCallback;
import com.elmelia.MemoryTracker;

class FoldersListActivityListener implements ClassCallback {
	final FoldersListActivity activity;

	FoldersListActivityListener(FoldersListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTypeResolved(Class<?> type) {
		MemoryTracker.logInstance(this, type);
	}
}

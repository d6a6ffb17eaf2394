/*
 * Progress listener handed to worker code. Each report is posted to the UI thread as a
 * ProgressUpdate, which redraws the owner's bars.
 */
package com.jalnetor.commons.tasks;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.clouds.listeners.ProgressListener;

class ProgressCallback implements ProgressListener {

	private final ActivityCallback activity;

	final ProgressDialog2 owner;

	ProgressCallback(ProgressDialog2 aOwner, ActivityCallback aActivity) {
		owner = aOwner;
		activity = aActivity;
	}

	@Override
	public void onProgress(Object aOwner, long aDone, long aTotal) {
		// The aOwner argument is ignored; only the counts are forwarded.
		activity.runOnUi(new ProgressUpdate(this, aDone, aTotal));
	}
}

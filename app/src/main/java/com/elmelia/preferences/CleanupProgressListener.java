/*
 * Receives preload progress and completion callbacks and logs each one under the "Cleanup" tag. It
 * wraps the values in a CleanupProgressRunnable or CleanupDoneRunnable and hands that to the
 * activity's runOnUi.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.cleanup.PreloadCallback;
import com.elmelia.cleanup.TaskStatus;

class CleanupProgressListener implements PreloadCallback {
	final ContentCleanupPreferencesActivity owner;

	CleanupProgressListener(ContentCleanupPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(int percent, int secondsLeft) {
		Track.it("onProgress " + percent, "Cleanup");
		owner.runOnUi(new CleanupProgressRunnable(this, percent, secondsLeft));
	}
	
	@Override
	public void onLoaded(TaskStatus status) {
		// status must be non-null, because its error and cancelled fields are read for the log
		// line.
		Track.it("onDone error = " + status.error + ", cancelled = " + status.cancelled, "Cleanup");
		owner.runOnUi(new CleanupDoneRunnable(this, status));
	}	
}

/*
 * Bridges cleanup callbacks to the activity. Each progress or completion event is logged with
 * Track.it, then posted through activity.runOnUi as a runnable that calls showProgress or
 * onPreloadDone.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.cleanup.CleanupCallback;
import com.elmelia.cleanup.CleanupResult;

class CleanupProgressListener implements CleanupCallback {
    final ContentCleanupPreferencesActivity activity;

    CleanupProgressListener(ContentCleanupPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int position, int count) {
        Track.it("onProgress " + position, "Cleanup");
        activity.runOnUi(new CleanupProgressRunnable(this, position, count));
    }

    @Override
    public void onDone(CleanupResult result) {
        // result must be non-null, because its error and cancelled fields are read for the log
        // before posting.
        Track.it("onDone error = " + result.error + ", cancelled = " + result.cancelled, "Cleanup");
        activity.runOnUi(new CleanupDoneRunnable(this, result));
    }
}

/*
 * Receives PreloadCallback events and forwards each to the activity: the progress counts are
 * wrapped in a PreloadProgressRunnable and the final status in a PreloadStatusRunnable, and both
 * are handed to runOnUi.
 */
package com.elmelia.preferences;

import com.elmelia.cleanup.PreloadCallback;
import com.elmelia.cleanup.TaskStatus;

class PreloadProgressListener implements PreloadCallback {
    final PreloadAndIndexActivity activity;

	PreloadProgressListener(PreloadAndIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int processed, int total) {
        activity.runOnUi(new PreloadProgressRunnable(this, processed, total));
    }

    @Override
    public void onLoaded(TaskStatus status) {
        activity.runOnUi(new PreloadStatusRunnable(this, status));
    }
}

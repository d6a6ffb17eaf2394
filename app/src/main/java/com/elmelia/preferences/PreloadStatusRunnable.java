/*
 * Holds the TaskStatus from one onLoaded callback and, when run through runOnUi, reports it to the
 * activity's onPreloadDone.
 */
package com.elmelia.preferences;

import com.elmelia.cleanup.TaskStatus;

class PreloadStatusRunnable implements Runnable {
	final PreloadProgressListener outer;
    private final TaskStatus status;

	PreloadStatusRunnable(
            PreloadProgressListener _outer, TaskStatus status) {
        outer = _outer;
        this.status = status;
    }

    @Override
    public void run() {
        outer.activity.onPreloadDone(status);
    }
}

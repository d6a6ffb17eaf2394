/*
 * Holds one processed/total pair, fixed when PreloadProgressListener creates it, and passes both
 * to the activity's onPreloadProgress when run.
 */
package com.elmelia.preferences;

class PreloadProgressRunnable implements Runnable {
	final PreloadProgressListener outer;
    private final int processed;
    private final int total;

	PreloadProgressRunnable(
            PreloadProgressListener _outer, int processed, int total) {
        outer = _outer;
        this.processed = processed;
        this.total = total;
    }

    @Override
    public void run() {
        outer.activity.onPreloadProgress(processed, total);
    }
}

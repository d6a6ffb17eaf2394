/*
 * Cancels the activity's preload task, waits on it, then passes PreloadDoneRunnable to runOnUi so
 * the activity finishes after the wait.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.diagnostic.Track;

class PreloadIndexRunnable implements Runnable {
    final PreloadAndIndexActivity activity;

	PreloadIndexRunnable(PreloadAndIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.preloadTask.cancel();
        try {
            activity.preloadTask.await();
        } catch (InterruptedException e) {
            // An interrupted wait is only logged; the finishing step still follows.
            Track.it(e);
        }

        activity.runOnUi(new PreloadDoneRunnable(this));
    }
}

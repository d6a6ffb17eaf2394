/*
 * Holds one progress step, the position and count taken at creation, and passes them to the
 * activity's showProgress when run.
 */
package com.elmelia.preferences;

class CleanupProgressRunnable implements Runnable {
    final CleanupProgressListener owner;
    private final int position;
    private final int count;

    CleanupProgressRunnable(CleanupProgressListener owner, int position, int count) {
        this.owner = owner;
        this.position = position;
        this.count = count;
    }

    @Override
    public void run() {
        owner.activity.showProgress(position, count);
    }
}

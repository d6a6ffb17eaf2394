/*
 * Posted by ReloadCallback through activity.ui; when run, it calls the activity's
 * updateSpamFilterVisibility.
 */
package com.elmelia.preferences;

class ReloadRunnable implements Runnable {
    final ReloadCallback parent;

    ReloadRunnable(ReloadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.updateSpamFilterVisibility();
    }
}

/*
 * Posted by PreloadIndexRunnable once the preload task's wait has returned; calls finishWithResult
 * on the owner's activity.
 */
package com.elmelia.preferences;

class PreloadDoneRunnable implements Runnable {
    final PreloadIndexRunnable owner;

    PreloadDoneRunnable(PreloadIndexRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.finishWithResult();
    }
}

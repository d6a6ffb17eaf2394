/*
 * Posted for onNext; running it moves the fragment forward through navigateNextByVolume.
 */
package com.elmelia.activity.messageactivity;

class NotifyStartRunnable implements Runnable {
    final MessagesListListener parent;

    NotifyStartRunnable(MessagesListListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.navigateNextByVolume();
    }
}

/*
 * Posted for onPrevious; running it moves the fragment back through navigatePreviousByVolume.
 */
package com.elmelia.activity.messageactivity;

class NotifyStopRunnable implements Runnable {
    final MessagesListListener parent;

    NotifyStopRunnable(MessagesListListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.navigatePreviousByVolume();
    }
}

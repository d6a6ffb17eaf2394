/*
 * Reloads the fragment's message only if it has not finished loading, calling load(true). An
 * already loaded message is left as it is.
 */
package com.elmelia.activity.messageactivity;

class RefreshIfUnreadRunnable implements Runnable {

    final MessageChangeListener parent;

    RefreshIfUnreadRunnable(MessageChangeListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (!parent.fragment.isLoaded) {
            parent.fragment.load(true);
        }
    }
}

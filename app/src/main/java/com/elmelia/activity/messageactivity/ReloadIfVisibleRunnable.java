/*
 * Posted by AccountChangeListener. It calls startLoader(true) only while no message has been
 * loaded, so a view that is already loaded is left alone.
 */
package com.elmelia.activity.messageactivity;

class ReloadIfVisibleRunnable implements Runnable {
    final AccountChangeListener parent;

    ReloadIfVisibleRunnable(AccountChangeListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (!parent.fragment.messageLoaded) {
            parent.fragment.startLoader(true);
        }
    }
}

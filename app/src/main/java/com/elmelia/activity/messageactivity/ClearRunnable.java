/*
 * FlagsUpdater posts this for messages that are encrypted but not signed; it calls the nav bar's
 * no-argument setSigned.
 */
package com.elmelia.activity.messageactivity;

class ClearRunnable implements Runnable {
    final FlagsUpdater parent;

    ClearRunnable(FlagsUpdater parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.navBar.setSigned();
    }
}

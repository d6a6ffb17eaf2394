/*
 * FlagsUpdater posts this for signed messages; running it marks the fragment's bottom bar using
 * the encrypted flag captured at construction.
 */
package com.elmelia.activity.messageactivity;

class ApplyFlagRunnable implements Runnable {
    final FlagsUpdater parent;
    private final boolean encrypted;

    ApplyFlagRunnable(FlagsUpdater parent, boolean encrypted) {
        this.parent = parent;
        this.encrypted = encrypted;
    }

    @Override
    public void run() {
        parent.fragment.bottomBar.setSigned(encrypted);
    }
}

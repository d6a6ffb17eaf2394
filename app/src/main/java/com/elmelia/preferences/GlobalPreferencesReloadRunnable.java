/*
 * Runnable, created by GlobalPreferencesCallback with itself as owner, that calls
 * updateSpamFilterVisibility through owner.owner.
 */
package com.elmelia.preferences;

class GlobalPreferencesReloadRunnable implements Runnable {
    final GlobalPreferencesCallback owner;

    GlobalPreferencesReloadRunnable(GlobalPreferencesCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.updateSpamFilterVisibility();
    }
}

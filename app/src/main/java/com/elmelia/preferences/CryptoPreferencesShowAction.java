package com.elmelia.preferences;

/**
 * Calls show on whatever initAppState returns at run time.
 */
class CryptoPreferencesShowAction implements Runnable {
    final CryptoPreferencesActivity activity;

    CryptoPreferencesShowAction(CryptoPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initAppState().show();
    }
}

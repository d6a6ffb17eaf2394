package com.elmelia.preferences;

/**
 * Calls apply on whatever initAppState returns at run time.
 */
class CryptoPreferencesApplyAction implements Runnable {
    final CryptoPreferencesActivity activity;

    CryptoPreferencesApplyAction(CryptoPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initAppState().apply();
    }
}

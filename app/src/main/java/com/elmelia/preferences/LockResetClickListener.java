/*
 * Forwards every click on its view to LockPreferencesActivity.initAppState, ignoring which view
 * was clicked.
 */
package com.elmelia.preferences;

import android.view.View;

class LockResetClickListener implements View.OnClickListener {
    final LockPreferencesActivity activity;

    LockResetClickListener(LockPreferencesActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.initAppState();
    }
}

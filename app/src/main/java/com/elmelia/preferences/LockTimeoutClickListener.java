/*
 * Forwards every click on its view to LockPreferencesActivity.saveAutoLock, ignoring which view
 * was clicked.
 */
package com.elmelia.preferences;

import android.view.View;

class LockTimeoutClickListener implements View.OnClickListener {
    final LockPreferencesActivity activity;

    LockTimeoutClickListener(LockPreferencesActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.saveAutoLock();
    }
}

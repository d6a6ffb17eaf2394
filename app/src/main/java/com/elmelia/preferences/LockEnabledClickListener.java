/*
 * Forwards every click on its view to LockPreferencesActivity.themeHolder, ignoring which view was
 * clicked.
 */
package com.elmelia.preferences;

import android.view.View;

class LockEnabledClickListener implements View.OnClickListener {
    final LockPreferencesActivity activity;

    LockEnabledClickListener(LockPreferencesActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.themeHolder();
    }
}

/*
 * Click listener that sends every click, whatever the view, to the activity's initAppState method.
 */
package com.elmelia.preferences;

import android.view.View;

class ContentCleanupInitAppStateListener implements View.OnClickListener {
    final ContentCleanupPreferencesActivity activity;

    ContentCleanupInitAppStateListener(ContentCleanupPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.initAppState();
    }
}

/*
 * Click listener that ignores which view was clicked and asks the activity to recompute its
 * enabled states.
 */
package com.elmelia.preferences;

import android.view.View;

class ContentCleanupEnabledStateToggleListener implements View.OnClickListener {
    final ContentCleanupPreferencesActivity activity;

    ContentCleanupEnabledStateToggleListener(ContentCleanupPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateEnabledStates();
    }
}

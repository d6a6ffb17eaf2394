package com.elmelia.preferences;

import android.view.View;

/**
 * Any click calls updateEnabledStates on the activity. The clicked view is ignored.
 */
class ContentCleanupEnabledStateListener implements View.OnClickListener {
    final ContentCleanupPreferencesActivity activity;

    ContentCleanupEnabledStateListener(ContentCleanupPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateEnabledStates();
    }
}

/*
 * Click listener that sends every click, whatever the view, to the activity's initTheme method.
 */
package com.elmelia.preferences;

import android.view.View;

class ContentCleanupInitThemeListener implements View.OnClickListener {
    final ContentCleanupPreferencesActivity activity;

    ContentCleanupInitThemeListener(ContentCleanupPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.initTheme();
    }
}

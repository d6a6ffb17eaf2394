/*
 * Click listener that sends every click, whatever the view, to the activity's themeHolder method.
 */
package com.elmelia.preferences;

import android.view.View;

class ContentCleanupThemeHolderListener implements View.OnClickListener {
    final ContentCleanupPreferencesActivity activity;

    ContentCleanupThemeHolderListener(ContentCleanupPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.themeHolder();
    }
}

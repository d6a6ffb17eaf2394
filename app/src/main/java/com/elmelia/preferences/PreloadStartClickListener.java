/*
 * Starts the preload on click by calling the activity's startPreload; the clicked view is not
 * used.
 */
package com.elmelia.preferences;

import android.view.View;

class PreloadStartClickListener implements View.OnClickListener {
    final PreloadAndIndexActivity activity;

	PreloadStartClickListener(PreloadAndIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startPreload();
    }
}

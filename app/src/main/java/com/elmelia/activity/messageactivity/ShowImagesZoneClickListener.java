/*
 * Click handler that passes the clicked view to the bar's showSettingsMenu, the same call the
 * settings listener makes.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;

class ShowImagesZoneClickListener implements View.OnClickListener {
    final ShowImagesBar bar;

    ShowImagesZoneClickListener(ShowImagesBar aBar) {
        bar = aBar;
    }

    @Override
    public void onClick(View v) {
        bar.showSettingsMenu(v);
    }
}

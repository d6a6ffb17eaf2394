/*
 * Click handler that opens the bar's settings menu by passing the clicked view to
 * showSettingsMenu.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;

class ShowImagesSettingsClickListener implements View.OnClickListener {
    final ShowImagesBar bar;

    ShowImagesSettingsClickListener(ShowImagesBar aBar) {
        bar = aBar;
    }

    @Override
    public void onClick(View v) {
        bar.showSettingsMenu(v);
    }
}

/*
 * Click handler that calls the bar's onShowImages, the same hook ShowImagesMenuCallback uses for
 * action 29.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;

class ShowImagesClickListener implements View.OnClickListener {
    final ShowImagesBar bar;

    ShowImagesClickListener(ShowImagesBar aBar) {
        bar = aBar;
    }

    @Override
    public void onClick(View v) {
        bar.onShowImages();
    }
}

/*
 * Handles the cancel button: logs the click through Track under the Preload tag, then hands
 * control to the activity's onCancelClicked.
 */
package com.elmelia.preferences;

import android.view.View;

import com.jalnetor.commons.diagnostic.Track;

class PreloadCancelClickListener implements View.OnClickListener {
    final PreloadAndIndexActivity activity;

	PreloadCancelClickListener(PreloadAndIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Track.it("Cancel button clicked", "Preload");
        activity.onCancelClicked();
    }
}

/*
 * A click on whatever view carries this listener makes the activity run showError.
 */
package com.elmelia.preferences;

import android.view.View;

class PreloadOptionClickListener implements View.OnClickListener {
    final PreloadAndIndexActivity activity;

	PreloadOptionClickListener(PreloadAndIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showError();
    }
}

/*
 * Click handler that calls the activity's showHelp, whichever view was clicked.
 */
package com.elmelia.preferences;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ConnectionManagementActivity activity;

    RetryClickListener(ConnectionManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showHelp();
    }
}

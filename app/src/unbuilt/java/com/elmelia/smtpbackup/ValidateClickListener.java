/*
 * Forwards any click on its view to the activity's initAppState method, ignoring the clicked view.
 */
package com.elmelia.smtpbackup;

import android.view.View;

class ValidateClickListener implements View.OnClickListener {
    final SecondarySmtpSetupActivity activity;

    ValidateClickListener(SecondarySmtpSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.initAppState();
    }
}

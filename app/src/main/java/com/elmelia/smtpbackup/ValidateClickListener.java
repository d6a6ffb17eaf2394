/*
 * Forwards a click on the validate button to the setup activity's validateSettings.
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
        activity.validateSettings();
    }
}

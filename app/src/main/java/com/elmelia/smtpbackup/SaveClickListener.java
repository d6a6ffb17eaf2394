/*
 * Forwards a click on the save button to the setup activity's saveSettings.
 */
package com.elmelia.smtpbackup;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final SecondarySmtpSetupActivity activity;

    SaveClickListener(SecondarySmtpSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveSettings();
    }
}

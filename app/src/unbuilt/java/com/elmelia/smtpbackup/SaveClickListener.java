/*
 * Forwards any click on its view to the activity's themeHolder method, ignoring the clicked view.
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
        activity.themeHolder();
    }
}

/*
 * Click handler that calls the Office 365 screen's onMenuActionSelected.
 */
package com.elmelia.activity.account;

import android.view.View;

class Office365NextClickListener implements View.OnClickListener {
    final AccountManualSetupOffice365Activity activity;

    Office365NextClickListener(AccountManualSetupOffice365Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onMenuActionSelected();
    }
}

/*
 * When the automatic-server box changes, the specified-server field is enabled only while the box
 * is unchecked, and the host suggestions are refreshed.
 */
package com.elmelia.activity.account;

import android.widget.CompoundButton;

class Office365CheckListener implements CompoundButton.OnCheckedChangeListener {
    final AccountManualSetupOffice365Activity activity;

    Office365CheckListener(AccountManualSetupOffice365Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.formViews.server.specifiedServerField.setEnabled(!isChecked);
        activity.updateHostAdapter();
    }
}

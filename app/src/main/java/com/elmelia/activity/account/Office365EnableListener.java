/*
 * Validity listener that sends the form's validity to the next action in the Office 365 screen's
 * menu helper.
 */
package com.elmelia.activity.account;

class Office365EnableListener implements ValidityListener {
    final AccountManualSetupOffice365Activity activity;

    Office365EnableListener(AccountManualSetupOffice365Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onValidityChanged(boolean nextEnabled) {
        activity.menuHelper.setNextEnabled(nextEnabled);
    }
}

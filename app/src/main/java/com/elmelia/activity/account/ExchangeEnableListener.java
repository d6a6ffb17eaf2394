/*
 * Validity listener that enables the Exchange screen's next button while the form reports itself
 * valid and disables it otherwise.
 */
package com.elmelia.activity.account;

class ExchangeEnableListener implements ValidityListener {
    final AccountManualSetupExchangeActivity activity;

    ExchangeEnableListener(AccountManualSetupExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValidityChanged(boolean nextEnabled) {
        activity.views.nextButton.setEnabled(nextEnabled);
    }
}

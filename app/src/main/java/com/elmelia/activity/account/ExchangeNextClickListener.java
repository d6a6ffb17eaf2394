/*
 * Click handler that starts the Exchange screen's setup run through runSetup.
 */
package com.elmelia.activity.account;

import android.view.View;

class ExchangeNextClickListener implements View.OnClickListener {
    final AccountManualSetupExchangeActivity activity;

    ExchangeNextClickListener(AccountManualSetupExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.runSetup();
    }
}

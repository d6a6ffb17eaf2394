/*
 * Text watcher that calls the Exchange screen's setUpAdapters after every edit. The before and
 * during-change callbacks do nothing.
 */
package com.elmelia.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

class ExchangeTextWatcher implements TextWatcher {
    final AccountManualSetupExchangeActivity activity;

    ExchangeTextWatcher(AccountManualSetupExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // ignore
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // ignore
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once per change, so the adapters are rebuilt as the user types.
        activity.setUpAdapters();
    }
}

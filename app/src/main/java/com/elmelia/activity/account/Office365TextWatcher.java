/*
 * Text watcher that reruns server discovery on the Office 365 screen after every edit. The before
 * and during-change callbacks do nothing.
 */
package com.elmelia.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

class Office365TextWatcher implements TextWatcher {
    final AccountManualSetupOffice365Activity activity;

    Office365TextWatcher(AccountManualSetupOffice365Activity activity) {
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
        activity.discoverServer();
    }
}

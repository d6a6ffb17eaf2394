/*
 * Keeps the Exchange port field in step with the SSL checkbox by swapping the two default web
 * ports.
 */
package com.elmelia.activity.account;

import android.widget.CompoundButton;

class ExchangePortCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AccountManualSetupExchangeActivity activity;

    ExchangePortCheckListener(AccountManualSetupExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String text = activity.views.formViews.port.getText().toString();

        // Switch between the default HTTP and HTTPS ports
        if (isChecked) {
            if ("80".equals(text)) {
                text = "443";
            }
        } else {
            if ("443".equals(text)) {
                text = "80";
            }
        }

        // Only an exact "80" or "443" is swapped, so a custom 8080, for example, is written back
        // unchanged.
        activity.views.formViews.port.setText(text);
    }
}

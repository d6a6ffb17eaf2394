package com.elmelia.preferences;

import com.elmelia.StringConsumer;

/**
 * Passes the chosen email to saveValue, which sets, saves and refreshes.
 */
class StringCallback implements StringConsumer {

    final AccountPreferenceItem item;
    StringCallback(AccountPreferenceItem item) {
        this.item = item;
    }

    @Override
    public void apply(String email) {
        item.saveValue(email);
    }
}

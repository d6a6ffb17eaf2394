/*
 * Forwards the email picked in the account picker to the item's saveValue, which stores and saves
 * it.
 */
package com.elmelia.preferences;

import com.elmelia.AccountPickedListener;

class StringCallback implements AccountPickedListener {

    final AccountPreferenceItem item;
    StringCallback(AccountPreferenceItem item) {
        this.item = item;
    }

    @Override
    public void onAccountPicked(String email) {
        item.saveValue(email);
    }
}

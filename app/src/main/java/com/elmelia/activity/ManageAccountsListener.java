/*
 * On account selection, posts a DeferredFolderOpener carrying this listener and the account name
 * to the activity instead of acting directly.
 */
package com.elmelia.activity;

import com.elmelia.AccountSelectedListener;

class ManageAccountsListener
implements AccountSelectedListener {
    final ManageAccountsActivity activity;

    ManageAccountsListener(ManageAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccountSelected(String account) {
        this.activity.post(new DeferredFolderOpener(this, account));
    }
}

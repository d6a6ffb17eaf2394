/*
 * When run, passes the activity and the account captured at construction to a static method of
 * ManageAccountsActivity, which does the reload.
 */
package com.elmelia.activity;

import com.elmelia.models.Account;

class ReloadAccountTask implements Runnable {

    final ManageAccountsActivity activity;
    private final Account account;
    ReloadAccountTask(ManageAccountsActivity activity,Account account){
        this.activity = activity;
        
        this.account = account;
    }

    @Override
    public void run() {
        ManageAccountsActivity.access$1000(activity, account);
    }
}

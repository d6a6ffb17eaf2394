/*
 * Handles a click on the no-accounts screen by starting AccountSetupActivity, with the
 * NoAccountsActivity given at construction as the caller.
 */
package com.elmelia.activity;

import android.view.View;

import com.elmelia.activity.account.AccountSetupActivity;

class AccountSetupClickListener implements View.OnClickListener {

    final NoAccountsActivity activity;
    AccountSetupClickListener(NoAccountsActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        AccountSetupActivity.start(activity);
    }
}

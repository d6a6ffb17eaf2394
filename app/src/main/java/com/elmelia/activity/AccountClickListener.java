package com.elmelia.activity;

import android.view.View;

import com.elmelia.models.Account;

/**
 * Handles a click on an account's colour mark. It passes the account captured at bind time to
 * openColorPicker on the owning activity.
 */
class AccountClickListener implements View.OnClickListener {

    final ManageAccountsAdapter adapter;
    private final Account account;
    AccountClickListener(ManageAccountsAdapter adapter,Account account){
        this.adapter = adapter;
        
        this.account = account;
    }
    
    @Override
    public void onClick(View view) {
        ManageAccountsActivity.openColorPicker(adapter.activity, account);
    }
}

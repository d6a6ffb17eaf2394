package com.elmelia.activity;

import android.view.View;

import com.elmelia.models.Account;

/**
 * Handles a click on the overflow button. The button itself goes to showAccountMenu as the anchor,
 * together with the account captured at bind time.
 */
class OverflowClickListener implements View.OnClickListener {

    final ManageAccountsAdapter adapter;
    private final Account account;
    private final View anchor;
    OverflowClickListener(ManageAccountsAdapter adapter,View anchor,Account account){
        this.adapter = adapter;
        
        this.anchor = anchor;
        this.account = account;
    }

    @Override
	public void onClick(View view) {
    	ManageAccountsActivity.showAccountMenu(adapter.activity, anchor, account);
    }
}

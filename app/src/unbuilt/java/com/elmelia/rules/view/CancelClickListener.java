/*
 * Calls the accounts editor's finish when the bound view is clicked.
 */
package com.elmelia.rules.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final RuleEditorAccounts accounts;

	CancelClickListener(RuleEditorAccounts accounts) {
		this.accounts = accounts;
	}

	@Override
	public void onClick(View v) {
		accounts.finish();
	}
}

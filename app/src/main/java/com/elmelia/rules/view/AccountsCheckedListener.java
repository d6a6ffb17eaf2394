/*
 * Forwards the all-accounts check box state to the account checklist's setAllSelected whenever the
 * box flips.
 */
package com.elmelia.rules.view;

import android.widget.CompoundButton;

class AccountsCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final RuleEditorAccounts accounts;

	AccountsCheckedListener(RuleEditorAccounts accounts) {
		this.accounts = accounts;
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		accounts.accountsList.setAllSelected(isChecked);
	}

}

/*
 * Copies the account checklist's state into the edited rule, saves the rule, then refreshes the
 * editor's enabled state; the callback's key and value are ignored.
 */
package com.elmelia.rules.view;

import com.elmelia.listeners.PairCallback;

class AccountsChangeListener implements PairCallback {

	final RuleEditorAccounts accounts;

	AccountsChangeListener(RuleEditorAccounts accounts) {
		this.accounts = accounts;
	}

	@Override
	public void invoke(Object key, Object value) {
		accounts.rule.isAnyAccount = accounts.accountsList.isAllSelected();
		accounts.rule.accounts = accounts.accountsList.getCheckedSet();
		accounts.rule.save();
		accounts.updateEnabled();
	}

}

package com.elmelia.rules.view;

import com.elmelia.listeners.KeyedListener;

/**
 * Copies the any-account flag and checked accounts into the rule, saves it, then updates enabled
 * state.
 */
class AccountsChangeListener implements KeyedListener {

	final RuleEditorAccounts accounts;

	AccountsChangeListener(RuleEditorAccounts accounts) {
		this.accounts = accounts;
	}

	@Override
	public void handle(Object key, Object value) {
		accounts.rule.isAnyAccount = accounts.accountsList.isAnyAccount();
		accounts.rule.accounts = accounts.accountsList.getCheckedAccounts();
		accounts.rule.save();
		accounts.updateEnabled();
	}

}

/*
 * Whenever the accounts picker reports a change, copies its any-account flag and selected accounts
 * into the editor's rule, saves the rule and refreshes the editor; prev and next are ignored.
 */
package com.elmelia.rules.view;

import com.elmelia.events.ChangeCallback;

class AccountsSavedListener implements ChangeCallback {

	final RuleEditorAccounts editor;

	AccountsSavedListener(RuleEditorAccounts editor) {
		this.editor = editor;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onChange(Object prev, Object next) {
		editor.rule.isAnyAccount = editor.accountsPicker.isAnyAccount();
		editor.rule.accounts = editor.accountsPicker.getSelectedAccounts();
		editor.rule.save();
		editor.refresh();
	}
}

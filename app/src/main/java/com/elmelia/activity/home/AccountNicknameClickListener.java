/*
 * Dialog confirm handler that stores and saves the typed nickname for one account, then refreshes
 * subscriptions and announces the change.
 */
package com.elmelia.activity.home;

import android.content.DialogInterface;

import com.elmelia.InputDialog;
import com.elmelia.MessageIdListener;
import com.elmelia.models.Account;
import com.elmelia.preferences.AccountPreferences;

class AccountNicknameClickListener implements DialogInterface.OnClickListener {
	final HomeActivity activity;
	private final AccountPreferences preferences;
	private final InputDialog dialog;
	private final Account account;

	AccountNicknameClickListener(HomeActivity activity, AccountPreferences preferences, InputDialog dialog, Account account) {
		this.activity = activity;
		this.preferences = preferences;
		this.dialog = dialog;
		this.account = account;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// this.dialog is the input dialog field; the onClick parameter with the same name shadows
		// it.
		preferences.accountNickname = this.dialog.getText();
		preferences.save();

		activity.subscribeAccountChanges();
		// Notifies by email only after saving, so a listener that reloads preferences here sees
		// the new nickname.
		activity.commonService.getService(MessageIdListener.class).onAccountChanged(account.email);
	}
}

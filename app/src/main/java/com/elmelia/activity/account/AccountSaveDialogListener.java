/*
 * Handles a button press on the save dialog, whichever button it was. It passes the account and
 * the selection's POP3 and IMAP settings to the activity's account saver, then closes the
 * activity.
 */
package com.elmelia.activity.account;

import android.content.DialogInterface;

import com.elmelia.models.Account;
import com.elmelia.models.AccountRecord;
import com.elmelia.providers.ProviderSelection;

class AccountSaveDialogListener implements DialogInterface.OnClickListener {
	final AccountSetupActivity activity;
	private final Account account;
	private final ProviderSelection selection;

	AccountSaveDialogListener(AccountSetupActivity activity, Account account, ProviderSelection selection) {
		this.activity = activity;
		this.account = account;
		this.selection = selection;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// The cast needs the account to be an AccountRecord at runtime, or the click throws
		// ClassCastException.
		activity.accountSaver.onAccountSettingsChanged((AccountRecord) account, selection.pop3Settings, selection.imapSettings);
		activity.finish();
	}
}

/*
 * Dialog button handler that restarts automatic setup on AccountSetupActivity, whichever button
 * triggered it.
 */
package com.elmelia.activity.account;

import android.content.DialogInterface;

class AccountSetupRetryDialogListener implements DialogInterface.OnClickListener {
	final AccountSetupActivity activity;

	AccountSetupRetryDialogListener(AccountSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		activity.startAutoSetup();
	}
}

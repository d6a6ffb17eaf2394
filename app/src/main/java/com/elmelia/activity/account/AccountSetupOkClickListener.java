/*
 * Click handler that sends AccountSetupActivity to its import screen and ignores the clicked view.
 */
package com.elmelia.activity.account;

import android.view.View;

class AccountSetupOkClickListener implements View.OnClickListener {
	final AccountSetupActivity activity;

	AccountSetupOkClickListener(AccountSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.openImport();
	}
}

/*
 * Click handler that starts manual setup on AccountSetupActivity. It makes the same call as
 * AccountSetupRunnable.
 */
package com.elmelia.activity.account;

import android.view.View;

class AccountSetupTestClickListener implements View.OnClickListener {
	final AccountSetupActivity activity;

	AccountSetupTestClickListener(AccountSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.startManualSetup();
	}
}

/*
 * Click handler that opens the settings-restore screen of AccountSetupActivity, whichever view was
 * clicked.
 */
package com.elmelia.activity.account;

import android.view.View;

class AccountSetupNextClickListener implements View.OnClickListener {
	final AccountSetupActivity activity;

	AccountSetupNextClickListener(AccountSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.openSettingsRestore();
	}
}

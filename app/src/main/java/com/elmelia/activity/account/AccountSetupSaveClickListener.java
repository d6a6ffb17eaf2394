/*
 * Click handler that starts automatic setup on AccountSetupActivity. It is the same entry point
 * the retry dialog uses.
 */
package com.elmelia.activity.account;

import android.view.View;

class AccountSetupSaveClickListener implements View.OnClickListener {
	final AccountSetupActivity activity;

	AccountSetupSaveClickListener(AccountSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.startAutoSetup();
	}
}

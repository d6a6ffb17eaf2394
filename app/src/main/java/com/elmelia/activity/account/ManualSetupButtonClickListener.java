/*
 * Starts the manual setup activity's checkAndSave on each click of the bound button.
 */
package com.elmelia.activity.account;

import android.view.View;

class ManualSetupButtonClickListener implements View.OnClickListener {
	final AccountManualSetupActivity activity;

	ManualSetupButtonClickListener(AccountManualSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.checkAndSave();
	}
}

/*
 * Runs the EWS setup activity's testAndSave each time the bound button is clicked.
 */
package com.elmelia.activity.account;

import android.view.View;

class EwsButtonClickListener implements View.OnClickListener {
	final AccountManualSetupEwsActivity activity;

	EwsButtonClickListener(AccountManualSetupEwsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.testAndSave();
	}
}

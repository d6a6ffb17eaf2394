/*
 * Calls the SMTP setup activity's saveSettings on each click of the bound button.
 */
package com.elmelia.activity.account;

import android.view.View;

class SmtpSaveClickListener implements View.OnClickListener {
	final IdentitySetupSmtpActivity activity;

	SmtpSaveClickListener(IdentitySetupSmtpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.saveSettings();
	}
}

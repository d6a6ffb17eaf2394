/*
 * Calls the SMTP setup activity's validateSettings each time the bound button is clicked.
 */
package com.elmelia.activity.account;

import android.view.View;

class SmtpCancelClickListener implements View.OnClickListener {
	final IdentitySetupSmtpActivity activity;

	SmtpCancelClickListener(IdentitySetupSmtpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.validateSettings();
	}
}

/*
 * Opens the SMTP setup activity's account picker when the bound button is clicked.
 */
package com.elmelia.activity.account;

import android.view.View;

class SmtpTestClickListener implements View.OnClickListener {
	final IdentitySetupSmtpActivity activity;

	SmtpTestClickListener(IdentitySetupSmtpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showAccountPicker();
	}

}

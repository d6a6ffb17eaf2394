/*
 * Rewrites the text of the activity's emailField when the security box is toggled.
 */
package com.elmelia.activity.account;

import android.widget.CompoundButton;

class SmtpSecurityCheckListener implements CompoundButton.OnCheckedChangeListener {
	final IdentitySetupSmtpActivity activity;

	SmtpSecurityCheckListener(IdentitySetupSmtpActivity activity) {
		this.activity = activity;
	}
	
	// Switches between the plain and secure default SMTP ports.
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String port = activity.views.emailField.getText().toString();

		// Checking turns "25" into "587"; unchecking turns "587" or "465" into "25". Other text is
		// written back unchanged.
		if (isChecked) {
			if (port.equals(SetupPorts.PORT_SMTP)) {
				port = SetupPorts.PORT_SMTP_SUBMISSION;
			}
		} else {
			if (port.equals(SetupPorts.PORT_SMTP_SUBMISSION) || port.equals(SetupPorts.PORT_SMTPS)) {
				port = SetupPorts.PORT_SMTP;
			}
		}

		activity.views.emailField.setText(port);
	}

}

/*
 * Swaps the outgoing port between default SMTP values when the security box is toggled.
 */
package com.elmelia.activity.account;

import android.widget.CompoundButton;

class ManualSetupSmtpPortListener implements CompoundButton.OnCheckedChangeListener {
	final AccountManualSetupActivity activity;

	ManualSetupSmtpPortListener(AccountManualSetupActivity activity) {
		this.activity = activity;
	}

	// Switches between the plain and secure default SMTP ports.
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String port = activity.views.outgoingViews.port.getText().toString();

		// Checking turns "25" into "587"; unchecking turns "587" or "465" into "25". Checking
		// never yields "465", and custom ports are kept.
		if (isChecked) {
			if (port.equals(SetupPorts.PORT_SMTP)) {
				port = SetupPorts.PORT_SMTP_SUBMISSION;
			}
		} else {
			if (port.equals(SetupPorts.PORT_SMTP_SUBMISSION) || port.equals(SetupPorts.PORT_SMTPS)) {
				port = SetupPorts.PORT_SMTP;
			}
		}

		activity.views.outgoingViews.port.setText(port);
	}
}

package com.elmelia.activity.account;

import android.widget.CompoundButton;

/**
 * Switches the outgoing port between the plain and secure SMTP defaults; a port the user typed is
 * left alone.
 */
class OutgoingSslCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final AccountManualSetupImapPop3Activity activity;

	OutgoingSslCheckedListener(AccountManualSetupImapPop3Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String port = activity.views.outgoing.port.getText().toString();

		if (isChecked) {
			if (port.equals(SetupPorts.PORT_SMTP)) {
				port = SetupPorts.PORT_SMTPS;
			}
		} else {
			if (port.equals(SetupPorts.PORT_SMTPS) || port.equals(SetupPorts.PORT_SMTP_SUBMISSION)) {
				port = SetupPorts.PORT_SMTP;
			}
		}

		activity.views.outgoing.port.setText(port);
	}
}

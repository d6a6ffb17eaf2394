package com.elmelia.activity.account;

import android.widget.CompoundButton;

/**
 * Switches the incoming port between the plain and secure defaults of IMAP or POP3; a port the
 * user typed is left alone.
 */
class IncomingSslCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final AccountManualSetupImapPop3Activity activity;
	private final String protocol;

	IncomingSslCheckedListener(AccountManualSetupImapPop3Activity activity, String protocol) {
		this.activity = activity;
		this.protocol = protocol;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String port = activity.views.incoming.port.getText().toString();
		// Anything other than exact lowercase "imap" is treated as POP3, as setupForProtocol does.
		String plain = protocol.equals("imap") ? SetupPorts.PORT_IMAP : SetupPorts.PORT_POP3;
		String secure = protocol.equals("imap") ? SetupPorts.PORT_IMAPS : SetupPorts.PORT_POP3S;

		if (isChecked && port.equals(plain)) {
			port = secure;
		} else if (!isChecked && port.equals(secure)) {
			port = plain;
		}

		activity.views.incoming.port.setText(port);
	}
}

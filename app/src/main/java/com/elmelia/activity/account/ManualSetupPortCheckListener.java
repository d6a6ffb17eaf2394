/*
 * Updates the incoming port when the SSL box is toggled, but only if the port still holds a
 * default value. Any protocol other than "imap" is treated as POP3, and protocol must not be null.
 */
package com.elmelia.activity.account;

import android.widget.CompoundButton;

class ManualSetupPortCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AccountManualSetupActivity activity;

	ManualSetupPortCheckListener(AccountManualSetupActivity activity, String protocol) {
		this.activity = activity;
		this.protocol = protocol;
	}

	private final String protocol;

	// Switches between the plain and secure default IMAP or POP3 ports.
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String port = activity.views.incomingViews.port.getText().toString();

		// For example, IMAP with "143" becomes "993" when checked and turns back when unchecked. A
		// custom port such as "1143" is left as typed. The text is written back even when nothing
		// changed.
		if (isChecked) {
			if (protocol.equals("imap")) {
				if (port.equals(SetupPorts.PORT_IMAP)) {
					port = SetupPorts.PORT_IMAPS;
				}
			} else {
				if (port.equals(SetupPorts.PORT_POP3)) {
					port = SetupPorts.PORT_POP3S;
				}
			}
		} else {
			if (protocol.equals("imap")) {
				if (port.equals(SetupPorts.PORT_IMAPS)) {
					port = SetupPorts.PORT_IMAP;
				}
			} else {
				if (port.equals(SetupPorts.PORT_POP3S)) {
					port = SetupPorts.PORT_POP3;
				}
			}
		}

		activity.views.incomingViews.port.setText(port);
	}
}
